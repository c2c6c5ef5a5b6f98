/*
 * A collection of points with dimension 0 that always reports itself valid. Equality requires an
 * equivalent class before the collection comparison.
 */
package com.zaltetia.android.maps.v3.geometry;

public class MultiGeoPoint extends GeometryCollection {

    private static final long serialVersionUID = 1L;

    public MultiGeoPoint(GeoPoint points[]) {
	super(points);
    }

    protected Coordinate getCoordinate(int i) {
	// Casts member i to a point and returns its coordinate; i must lie within geometries.
	return ((GeoPoint)geometries[i]).getCoordinate();
    }

    @Override
    public int getDimension() {
	return 0;
    }

    @Override
    public String getType() {
	return "MultiGeoPoint";
    }

    @Override
    public boolean isValid() {
	return true;
    }

    @Override
    public boolean equals(Geometry geometry, double tolerance) {
	if (!isEquivalentClass(geometry)) {
	    return false;
	}
	return super.equals(geometry, tolerance);
    }
}
