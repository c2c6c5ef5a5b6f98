/*
 * A collection of polygons with dimension 2. Equality with tolerance holds only for an equivalent
 * class and then defers to the collection comparison.
 */
package com.zaltetia.android.maps.v3.geometry;

public class MultiGeoPolygon extends GeometryCollection {
    private static final long serialVersionUID = 1L;

    public MultiGeoPolygon(GeoPolygon polygons[]) {
	super(polygons);
    }

    @Override
    public int getDimension() {
	return 2;
    }

    public String getGeometryType() {
	return "MultiGeoPolygon";
    }

    @Override
    public boolean equals(Geometry geometry, double tolerance) {
	if (!isEquivalentClass(geometry)) {
	    return false;
	}
	return super.equals(geometry, tolerance);
    }
}
