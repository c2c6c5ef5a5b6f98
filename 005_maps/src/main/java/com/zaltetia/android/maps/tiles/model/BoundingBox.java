/*
 * An immutable axis-aligned rectangle given by minimum and maximum x and y, unbounded by default.
 * It offers size, point and union calculations and the relations disjoint, overlaps, within and
 * contains. Edges count as inside in within and contains, and as touching in isDisjoint.
 */
package com.zaltetia.android.maps.tiles.model;

import com.zaltetia.android.maps.unit.GeoPoint;

public class BoundingBox {
	public final static double POS_INFINITY = Double.POSITIVE_INFINITY;
	public final static double NEG_INFINITY = Double.NEGATIVE_INFINITY;
	final double minX;
	final double minY;
	final double maxX;
	final double maxY;

	public BoundingBox() {
		// Infinite in every direction, so it contains any finite box and its width is infinite.
		this(NEG_INFINITY, NEG_INFINITY, POS_INFINITY, POS_INFINITY);
	}

	public BoundingBox(BoundingBox boundingBox) {
		this(boundingBox.minX, boundingBox.minY, boundingBox.maxX,
				boundingBox.maxY);
	}

	public BoundingBox(double minX, double minY, double maxX, double maxY) {
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
	}

	public double getMinX() {
		return minX;
	}

	public double getMinY() {
		return minY;
	}

	public double getMaxX() {
		return maxX;
	}

	public double getMaxY() {
		return maxY;
	}

	public double getWidth() {
		return maxX - minX;
	}

	public double getHeight() {
		return maxY - minY;
	}

	public double getWidthE6() {
		// Scaled by one million: a width of 0.5 gives 500000.0.
		return (maxX - minX) * 1E6;
	}

	public double getHeightE6() {
		return (maxY - minY) * 1E6;
	}

	public GeoPoint getGeoPointAt(float sx, float sy) {
		// sx and sy are fractions from the top-left corner, y counting down from maxY; x 100 to
		// 102, y 30 to 31, sx 0.5 and sy 0.25 give (101, 30.75).
		double y = maxY - getHeight() * sy;
		double x = minX + getWidth() * sx;
		return new GeoPoint(x, y);
	}

	public BoundingBox union(BoundingBox boundingBox) {
		// Returns the smallest box covering both inputs; neither input is changed.
		return new BoundingBox(Math.min(getMinX(), boundingBox.getMinX()),
				Math.min(getMinY(), boundingBox.getMinY()), Math.max(getMaxX(), boundingBox.getMaxX()),
				Math.max(getMaxY(), boundingBox.getMaxY()));
	}

	// 相交但互不包含
	public boolean overlaps(BoundingBox boundingBox) {
		// Equal boxes contain each other, so they do not overlap; boxes sharing only an edge do.
		return !(isDisjoint(boundingBox) || boundingBox.contains(this) || contains(boundingBox));
	}

	public boolean isDisjoint(BoundingBox boundingBox) {
		// Strict comparisons, so boxes that only share an edge are not disjoint.
		return boundingBox.maxX < minX || maxX < boundingBox.minX
				|| boundingBox.maxY < minY || maxY < boundingBox.minY;
	}

	public boolean within(BoundingBox boundingBox) {
		return (boundingBox.minX <= minX && maxX <= boundingBox.maxX
				&& boundingBox.minY <= minY && maxY <= boundingBox.maxY);
	}

	public boolean contains(BoundingBox boundingBox) {
		return (minX <= boundingBox.minX && boundingBox.maxX <= maxX
				&& minY <= boundingBox.minY && boundingBox.maxY <= maxY);
	}

	/**
	 * True only for the exact infinite bounds of the no-argument constructor.
	 */
	public boolean isUnbounded() {
		return (minX == NEG_INFINITY && minY == NEG_INFINITY
				&& maxX == POS_INFINITY && maxY == POS_INFINITY);
	}

	@Override
	public String toString() {
		return "MinX:" + minX + " MinY:" + minY + " MaxX:" + maxX + " MaxY:"
				+ maxY;
	}
}
