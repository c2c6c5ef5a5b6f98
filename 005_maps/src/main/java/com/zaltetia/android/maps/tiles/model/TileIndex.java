/*
 * A tile's row, column and zoom, with a single long key packed from them once, at construction.
 */
package com.zaltetia.android.maps.tiles.model;

public class TileIndex extends TileCoord {
	final int zoom;
	final long key;

	public TileIndex(TileIndex tileIndex) {
		this(tileIndex.row, tileIndex.col, tileIndex.zoom);
	}

	public TileIndex(int row, int col, int zoom) {
		super(row, col);
		this.zoom = zoom;
		this.key = computeKey();
	}

	public long getKey() {
		return key;
	}

	private long computeKey() {
		// Zoom sits from bit 48, column from bit 24, row in the low 24 bits; zoom 2, column 1, row
		// 3 gives (2<<48)+(1<<24)+3; keys are distinct only while row and column are non-negative
		// and below 2^24.
		return ((((long) zoom) << 48) + (((long) col) << 24) + ((long) row));
	}

	public int getZoom() {
		return zoom;
	}

	@Override
	public String toString() {
		StringBuffer msg = new StringBuffer(64);
		msg.append("row:").append(row);
		msg.append("col:").append(col);
		msg.append("zoom:").append(zoom);
		return msg.toString();
	}
}
