/*
 * Flips the tile row so it counts from the opposite edge of the grid, then builds the same URL as
 * EzMapTileSource with the flipped tile.
 */
package com.zaltetia.android.maps.v3.layers.ezmap.tilesource;

import java.net.MalformedURLException;
import java.net.URL;

import org.mapsforge.core.model.Tile;

public class EzMapTileSource2010 extends EzMapTileSource{
	public EzMapTileSource2010(String url,byte minZoomLevel,byte maxZoomLevel,boolean hasAlpha){
		super(url,minZoomLevel,maxZoomLevel,hasAlpha);
	}
	
	public URL getTileUrl(Tile tile) throws MalformedURLException{
		byte level = tile.zoomLevel;
		int row = tile.tileY;
		int col = tile.tileX;
		// getMaxTileNumber(level) is 2^level - 1, so at zoom 2 a tileY of 0 becomes row 3, and a
		// tileY of 3 becomes row 0.
		row =  Tile.getMaxTileNumber(level) - row;
		 
		// A tileY above the maximum gives a negative row, and such tiles get a null URL.
		if( row < 0 || col < 0) {
			return null;
		}
		 
		Tile newTile = new Tile(col,row, level,tile.tileSize);
		return super.getTileUrl(newTile);
	}
}
