/*
 * A bounding box tagged with an immutable zoom level, which is also printed by toString.
 */
package com.zaltetia.android.maps.tiles.model;

public class ZoomedBoundingBox extends BoundingBox {
	final int zoom;

	public ZoomedBoundingBox(double minX, double minY, double maxX,
			double maxY, int zoom) {
		super(minX, minY, maxX, maxY);
		this.zoom = zoom;
	}

	public ZoomedBoundingBox(BoundingBox boundingBox, int zoom) {
		// Copies the four bounds of the given box and adds the zoom.
		super(boundingBox);
		this.zoom = zoom;
	}

	public int getZoom() {
		return zoom;
	}

	@Override
	public String toString() {
		return super.toString() + " zoom:" + this.zoom;
	}
}
