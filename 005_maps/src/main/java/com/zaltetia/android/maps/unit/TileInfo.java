/*
 * Holds a tile's name, its TileIndex and the Rect of its bounds.
 */
package com.zaltetia.android.maps.unit;

import android.graphics.Rect;

import com.zaltetia.android.maps.tiles.model.TileIndex;

/**
 * 瓦片的名称、索引TileIndex及其范围Rect
 */
public class TileInfo {
	private String name;
	private Rect bounds;
	private TileIndex tile;
	
	/**
	 * Starts with an empty Rect; getBounds returns this same instance, so callers can fill it in
	 * place.
	 */
	public TileInfo(String tileName,TileIndex idx){
		this.name = tileName;
		this.tile = idx;
		this.bounds = new Rect();
	}
	
	/**
	 * Keeps the given Rect itself rather than a copy.
	 */
	public TileInfo(String tileName,TileIndex idx,Rect rect){
		this.name = tileName;
		this.tile = idx;
		this.bounds = rect;
	}

	public Rect getBounds() {
		return bounds;
	}

	public TileIndex getTile() {
		return tile;
	}

	public String getName() {
		return name;
	}
	
}
