/*
 * An immutable row and column pair; the constructor takes row first.
 */
package com.zaltetia.android.maps.tiles.model;

public class TileCoord {
	final int row;
	final int col;

	public TileCoord(int row, int col) {
		this.row = row;
		this.col = col;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return col;
	}

}
