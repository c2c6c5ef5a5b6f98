/*
 * Builds geometry objects from coordinates: points, line strings, rings, polygons,
 * multi-geometries, collections and closed rings that approximate circles. The array and list
 * overloads for points keep only the first coordinate. Null or empty input is passed on as null to
 * the geometry's constructor instead of raising an error. The class has no state of its own beyond
 * its serial version.
 */
package com.zaltetia.android.maps.v3.geometry;

import java.io.Serializable;
import java.util.ArrayList;

public class GeometryFactory implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    public GeoPoint createPoint(Coordinate coordinate) {
	return new GeoPoint(coordinate);
    }

    /**
     * Only coordinate[0] is used; a null or empty array builds a GeoPoint from null.
     */
    public GeoPoint createPoint(Coordinate coordinate[]) {
	if(coordinate != null && coordinate.length > 0)
	{
	    return new GeoPoint(coordinate[0]);
	} else {
	    return new GeoPoint(null);
	}
    }
    
    public GeoPoint createPoint(ArrayList<Coordinate> coordinate) {
	if(coordinate != null && coordinate.size() > 0)
	{
	    return new GeoPoint(coordinate.get(0));
	} else {
	    return new GeoPoint(null);
	}
    }

    public GeoLineString createLineString(Coordinate coordinate[]) {
	return new GeoLineString(coordinate);
    }
    
    /**
     * The list is copied into an array of the same size; an empty list passes null rather than an
     * empty array.
     */
    public GeoLineString createLineString(ArrayList<Coordinate> coordinate) {
	if(coordinate != null && coordinate.size() > 0)
	{
	    Coordinate[] coords = new Coordinate[coordinate.size()];
	    coordinate.toArray(coords);
	    return new GeoLineString(coords);
	} else {
	    return new GeoLineString(null);
	}
    }

    public GeoLinearRing createLinearRing(Coordinate coordinate[]) {
	return new GeoLinearRing(coordinate);
    }
    public GeoLinearRing createLinearRing(ArrayList<Coordinate> coordinate) {
	if(coordinate != null && coordinate.size() > 0)
	{
	    Coordinate[] coords = new Coordinate[coordinate.size()];
	    coordinate.toArray(coords);
	    return new GeoLinearRing(coords);
	} else {
	    return new GeoLinearRing(null);
	}
    }

    public GeoPolygon createPolygon(GeoLinearRing shell)
    {
	// Builds a polygon with no holes by passing null as the hole array.
	return createPolygon(shell, (GeoLinearRing[]) null);
    }

    public GeoPolygon createPolygon(GeoLinearRing shell, GeoLinearRing holes[]) {
    	return new GeoPolygon(shell, holes);
    }
    
    public MultiGeoPoint createMultiPoint(GeoPoint point[]) {
	return new MultiGeoPoint(point);
    }

    public MultiGeoLineString createMultiLineString(GeoLineString lineString[]) {
	return new MultiGeoLineString(lineString);
    }

    public MultiGeoPolygon createMultiPolygon(GeoPolygon polygon[]) {
	return new MultiGeoPolygon(polygon);
    }

    public GeometryCollection createGeometryCollection(Geometry geometry[]) {
	return new GeometryCollection(geometry);
    }
    
    public GeoLinearRing createCircle(Coordinate coordinate, double radius) {
	// Defaults to 360 points, one per degree.
	return createCircle(coordinate, radius, 360);
    }
    
    /**
     * Places point i at angle i times 360/periodicity degrees around the center, in the center's
     * units. For example, periodicity 4, radius 1 and center (0,0) give about (1,0), (0,1),
     * (-1,0), (0,-1) and then (1,0) again to close the ring.
     */
    public GeoLinearRing createCircle(Coordinate coordinate, double radius, int periodicityOnCircumference) {
    	try {
	    Coordinate[] coords = new Coordinate[periodicityOnCircumference+1];
	    // Every slot, including the closing one, gets its own Coordinate before the loop writes
	    // into them.
	    for(int i=0;i<coords.length;i++)
		coords[i] = new Coordinate();
	    // the last coordinate only closes the ring, so the full circle is split among the others
	    double theta = Math.toRadians(360.0/periodicityOnCircumference);
	    double theta2 = 0.0d;
	    for(int i=0;i<periodicityOnCircumference;i++)
	    {
		coords[i].x = coordinate.x + radius*Math.cos(theta2);
		coords[i].y = coordinate.y + radius*Math.sin(theta2);
		coords[i].z = coordinate.z;
		theta2 += theta;
	    }
	    coords[periodicityOnCircumference].x = coords[0].x;
	    coords[periodicityOnCircumference].y = coords[0].y;
	    return createLinearRing(coords);
    	} catch (Exception e) {
    	    e.printStackTrace();
    	    return null;
    	}
    }
}
