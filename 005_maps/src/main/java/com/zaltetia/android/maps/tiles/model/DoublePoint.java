package com.zaltetia.android.maps.tiles.model;

/**
 * An immutable x and y pair; ZoomedPoint adds the zoom.
 */
public class DoublePoint {
	final double x;
	final double y;

	public DoublePoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

}
