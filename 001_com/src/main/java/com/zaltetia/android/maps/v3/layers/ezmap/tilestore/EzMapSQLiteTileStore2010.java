/*
 * Stores tiles in the same SQLite layout as EzMapSQLiteTileStore but flips every row to 2^zoom - 1
 * - y on both read and write. The file therefore keeps rows counted from the opposite edge, while
 * callers keep using mapsforge numbering. Each path wraps the flipped tile in a new Job before
 * handing it to the parent.
 */
package com.zaltetia.android.maps.v3.layers.ezmap.tilestore;

import java.io.File;

import org.mapsforge.core.graphics.GraphicFactory;
import org.mapsforge.core.graphics.TileBitmap;
import org.mapsforge.core.model.Tile;
import org.mapsforge.map.layer.queue.Job;

public class EzMapSQLiteTileStore2010 extends EzMapSQLiteTileStore {
	public EzMapSQLiteTileStore2010(File rootDirectory, String fileName,GraphicFactory graphicFactory) {
        this(rootDirectory, fileName,graphicFactory, false);
	}
	
	public EzMapSQLiteTileStore2010(File rootDirectory, String fileName,GraphicFactory graphicFactory, boolean useAsCache) {
        super(rootDirectory, fileName,graphicFactory, useAsCache);
	}
	
	@Override
	protected TileBitmap queryTile(Job key) {
		byte level = key.tile.zoomLevel;
		int row = key.tile.tileY;
		int col = key.tile.tileX;
		// At zoom 3 the maximum is 7, so a tileY of 1 is stored and read as row 6.
		row =  Tile.getMaxTileNumber(level) - row;
		 
		// A tileY beyond the grid gives a negative row and is treated as a miss.
		if( row < 0 || col < 0) {
			return null;
		}
		 
		Tile newTile = new Tile(col,row, level,key.tile.tileSize);
		Job newJob = new Job(newTile, key.hasAlpha);
		// The parent's one-entry cache still records the caller's unflipped job, because
		// containsKey and get store the key they were given.
		return super.queryTile(newJob);
	}
	
	@Override
    public synchronized void put(Job key, TileBitmap bitmap) {
		byte level = key.tile.zoomLevel;
		int row = key.tile.tileY;
		int col = key.tile.tileX;
		row =  Tile.getMaxTileNumber(level) - row;
		 
		// A tile whose row would be negative is dropped without being written.
		if( row < 0 || col < 0) {
			return;
		}
		 
		Tile newTile = new Tile(col,row, level,key.tile.tileSize);
		Job newJob = new Job(newTile, key.hasAlpha);
		super.put(newJob, bitmap);
	}
}
