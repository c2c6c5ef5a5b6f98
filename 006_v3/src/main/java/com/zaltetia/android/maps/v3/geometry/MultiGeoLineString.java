/*
 * A collection of line strings with dimension 1, closed only when it is non-empty and every member
 * is closed. Equality first requires an equivalent class and then defers to the collection
 * comparison.
 */
package com.zaltetia.android.maps.v3.geometry;

public class MultiGeoLineString extends GeometryCollection {
    
    private static final long serialVersionUID = 1L;

    public MultiGeoLineString(GeoLineString linestrings[])
    {
	super(linestrings);
    }

    @Override
    public int getDimension() {
	return 1;
    }
    
    public String getGeometryType() {
	return "MultiGeoLineString";
    }

    public boolean isClosed() {
	if(isEmpty()) return false;
	for(int i=0;i<geometries.length;i++) {
	    // The cast relies on every member being a GeoLineString.
	    if(!((GeoLineString)geometries[i]).isClosed())
		return false;
	}
	return true;
    }
    
    @Override
    public boolean equals(Geometry geometry, double tolerance)
    {
	if (!isEquivalentClass(geometry)) {
	    return false;
	}
	return super.equals(geometry, tolerance);
    }
}
