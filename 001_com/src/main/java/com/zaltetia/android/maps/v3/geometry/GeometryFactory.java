/*
 * Builds point, line, ring, polygon, multi-geometry and collection objects from coordinate arrays
 * or lists, passing each to the matching constructor. A null or empty list becomes a geometry
 * built from null. createCircle approximates a circle by a closed ring of evenly spaced nodes.
 */
package com.zaltetia.android.maps.v3.geometry;

import com.zaltetia.android.maps.v3.MapViewDelegate;

import java.io.Serializable;
import java.util.ArrayList;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * Supplies a set of utility methods for building Geometry objects from lists of
 * Coordinates.
 * 
 */
@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public class GeometryFactory implements Serializable {

	private static final long serialVersionUID = 1L;

	public GeoPoint createPoint(Coordinate coordinate) {
		return new GeoPoint(coordinate);
	}

	public GeoPoint createPoint(Coordinate[] coordinates) {
		// Only the first coordinate is used; any others are ignored.
		if (coordinates == null || coordinates.length <= 0) {
			return new GeoPoint(null);
		}
		return new GeoPoint(coordinates[0]);
	}

	public GeoPoint createPoint(ArrayList<Coordinate> coordinates) {
		if (coordinates == null || coordinates.size() <= 0) {
			return new GeoPoint(null);
		}
		return new GeoPoint(coordinates.get(0));
	}

	public GeoLineString createLineString(Coordinate[] coordinates) {
		return new GeoLineString(coordinates);
	}

	public GeoLineString createLineString(ArrayList<Coordinate> coordinates) {
		if (coordinates == null || coordinates.size() <= 0) {
			return new GeoLineString(null);
		}
		// The list is copied into a new array before the geometry is built.
		Coordinate[] coords = new Coordinate[coordinates.size()];
		coordinates.toArray(coords);
		return new GeoLineString(coords);
	}

	public GeoLinearRing createLinearRing(Coordinate[] coordinates) {
		return new GeoLinearRing(coordinates);
	}

	public GeoLinearRing createLinearRing(ArrayList<Coordinate> coordinates) {
		if (coordinates == null || coordinates.size() <= 0) {
			return new GeoLinearRing(null);
		}
		Coordinate[] coords = new Coordinate[coordinates.size()];
		coordinates.toArray(coords);
		return new GeoLinearRing(coords);
	}

	public GeoPolygon createPolygon(GeoLinearRing shell) {
		return createPolygon(shell, null);
	}

	public GeoPolygon createPolygon(GeoLinearRing shell, GeoLinearRing[] holes) {
		return new GeoPolygon(shell, holes);
	}

	public MultiGeoPoint createMultiPoint(GeoPoint[] point) {
		return new MultiGeoPoint(point);
	}

	public MultiGeoLineString createMultiLineString(GeoLineString[] lineStrings) {
		return new MultiGeoLineString(lineStrings);
	}

	public MultiGeoPolygon createMultiPolygon(GeoPolygon[] polygons) {
		return new MultiGeoPolygon(polygons);
	}

	public GeometryCollection createGeometryCollection(Geometry[] geometries) {
		return new GeometryCollection(geometries);
	}

	public GeoLinearRing createCircle(Coordinate center, double radius) {
		// The default of 360 nodes places one node per degree.
		return createCircle(center, radius, 360);
	}

	public GeoLinearRing createCircle(Coordinate center, double radius, int nodesOnEdge) {
		try {
			// Holds one extra slot that repeats the first node to close the ring. For example, 4
			// nodes of radius 1 around (0,0) give about (1,0), (0,1), (-1,0), (0,-1), then (1,0)
			// again.
			Coordinate[] coordinates = new Coordinate[nodesOnEdge + 1];
			for (int i = 0; i < coordinates.length; i++) {
				coordinates[i] = new Coordinate();
			}
			double angle = 0.0;
			// the last coordinate closes the ring, so the nodes share the full circle
			double unitAngle = 360.0 / nodesOnEdge;
			unitAngle = Math.toRadians(unitAngle);

			for (int i = 0; i < nodesOnEdge; i++) {
				coordinates[i].x = center.x + radius * Math.cos(angle);
				coordinates[i].y = center.y + radius * Math.sin(angle);
				coordinates[i].z = center.z;
				angle += unitAngle;
			}
			coordinates[nodesOnEdge].x = coordinates[0].x;
			coordinates[nodesOnEdge].y = coordinates[0].y;
			return createLinearRing(coordinates);
		} catch (Exception e) {
			if (MapViewDelegate.isDebug) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
