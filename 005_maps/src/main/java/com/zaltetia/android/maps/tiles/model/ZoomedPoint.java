/*
 * A point built from x and y, paired with an immutable zoom level.
 */
package com.zaltetia.android.maps.tiles.model;

public class ZoomedPoint extends DoublePoint {
	final int zoom;

	public ZoomedPoint(double x, double y, int zoom) {
		super(x, y);
		this.zoom = zoom;
	}

	public int getZoom() {
		return zoom;
	}
}
