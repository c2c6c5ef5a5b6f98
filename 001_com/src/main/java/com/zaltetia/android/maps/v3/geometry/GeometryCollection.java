/*
 * Holds an array of part geometries and answers the geometry queries by folding over the parts.
 * Counts, area and length are sums, dimension is the highest dimension of any part, and emptiness
 * and validity ask every part. Subclasses for points, lines and polygons reuse this storage.
 * toJTSGeometry checks which subclass this is and builds the matching JTS multi-geometry,
 * otherwise a plain JTS collection. clone copies deeply, so the copy shares no parts with its
 * source.
 */
package com.zaltetia.android.maps.v3.geometry;

import java.util.ArrayList;
import java.util.List;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * 几何对象集合，MultiGeoPoint、MultiGeoLineString、MultiGeoPolygon 的基类。
 */
@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public class GeometryCollection extends Geometry {

	private static final long serialVersionUID = 1L;

	protected Geometry[] geometries;

	public GeometryCollection(Geometry[] geometries) {
		// A null array becomes an empty one, so every loop below may read geometries.length
		// without a null check.
		this.geometries = geometries == null ? new Geometry[0] : geometries;
	}

	@Override
	public String getType() {
		return "GeometryCollection";
	}

	@Override
	public int getNumGeometries() {
		return geometries.length;
	}

	@Override
	public Geometry getGeometryN(int n) {
		return geometries[n];
	}

	@Override
	public Coordinate[] getCoordinates() {
		// Coordinates follow part order and each part's own order; a point that two parts share
		// appears twice.
		List<Coordinate> coordinates = new ArrayList<Coordinate>();
		for (Geometry g : geometries) {
			for (Coordinate c : g.getCoordinates()) {
				coordinates.add(c);
			}
		}
		return coordinates.toArray(new Coordinate[coordinates.size()]);
	}

	@Override
	public int getNumPoints() {
		int n = 0;
		for (Geometry g : geometries) {
			n += g.getNumPoints();
		}
		return n;
	}

	@Override
	public double getArea() {
		double area = 0.0;
		for (Geometry g : geometries) {
			area += g.getArea();
		}
		return area;
	}

	@Override
	public double getLength() {
		double length = 0.0;
		for (Geometry g : geometries) {
			length += g.getLength();
		}
		return length;
	}

	@Override
	public int getDimension() {
		// Starts at -1 so a collection with no parts reports dimension -1; parts of dimension 0
		// and 2 give 2.
		int dimension = -1;
		for (Geometry g : geometries) {
			dimension = Math.max(dimension, g.getDimension());
		}
		return dimension;
	}

	@Override
	public boolean isEmpty() {
		// With no parts the loop never runs, so the collection counts as empty; isValid likewise
		// returns true for no parts.
		for (Geometry g : geometries) {
			if (!g.isEmpty()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean isValid() {
		for (Geometry g : geometries) {
			if (!g.isValid()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean equals(Geometry other, double tolerance) {
		if (!(other instanceof GeometryCollection)) {
			return false;
		}
		GeometryCollection collection = (GeometryCollection) other;
		// Parts are compared pairwise by index, so the same parts in another order are unequal.
		if (geometries.length != collection.geometries.length) {
			return false;
		}
		for (int i = 0; i < geometries.length; i++) {
			if (!geometries[i].equals(collection.geometries[i], tolerance)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public Object clone() {
		GeometryCollection collection = (GeometryCollection) super.clone();
		// super.clone can hand back null, and then the copy is null too.
		if (collection == null) {
			return null;
		}
		// The array is cloned first so the copy gets its own slots. Each slot is then replaced by
		// a clone of its part, which makes the copy deep.
		collection.geometries = geometries.clone();
		for (int i = 0; i < geometries.length; i++) {
			collection.geometries[i] = (Geometry) geometries[i].clone();
		}
		return collection;
	}

	@Override
	public void apply(CoordinateFilter filter) {
		for (Geometry g : geometries) {
			g.apply(filter);
		}
	}

	@Override
	public void apply(GeometryComponentFilter filter) {
		// The filter sees the collection itself before its parts, and nested collections recurse
		// the same way.
		filter.filter(this);
		for (Geometry g : geometries) {
			g.apply(filter);
		}
	}

	@Override
	protected Envelope computeEnvelope() {
		// Starts from a new Envelope and grows it by each part's envelope.
		Envelope env = new Envelope();
		for (Geometry g : geometries) {
			env.expandToInclude(g.getEnvelope());
		}
		return env;
	}

	@Override
	public com.vividsolutions.jts.geom.Geometry toJTSGeometry() {
		// The subclass decides the JTS type. Each part's JTS form is cast to the element type, so
		// a part of another kind throws ClassCastException.
		if (this instanceof MultiGeoPoint) {
			com.vividsolutions.jts.geom.Point[] points = new com.vividsolutions.jts.geom.Point[geometries.length];
			for (int i = 0; i < points.length; i++) {
				points[i] = (com.vividsolutions.jts.geom.Point) geometries[i].toJTSGeometry();
			}
			return jtsGeometryFactory.createMultiPoint(points);
		}
		if (this instanceof MultiGeoLineString) {
			com.vividsolutions.jts.geom.LineString[] lines = new com.vividsolutions.jts.geom.LineString[geometries.length];
			for (int i = 0; i < lines.length; i++) {
				lines[i] = (com.vividsolutions.jts.geom.LineString) geometries[i].toJTSGeometry();
			}
			return jtsGeometryFactory.createMultiLineString(lines);
		}
		if (this instanceof MultiGeoPolygon) {
			com.vividsolutions.jts.geom.Polygon[] polygons = new com.vividsolutions.jts.geom.Polygon[geometries.length];
			for (int i = 0; i < polygons.length; i++) {
				polygons[i] = (com.vividsolutions.jts.geom.Polygon) geometries[i].toJTSGeometry();
			}
			return jtsGeometryFactory.createMultiPolygon(polygons);
		}
		com.vividsolutions.jts.geom.Geometry[] jts = new com.vividsolutions.jts.geom.Geometry[geometries.length];
		for (int i = 0; i < jts.length; i++) {
			jts[i] = geometries[i].toJTSGeometry();
		}
		return jtsGeometryFactory.createGeometryCollection(jts);
	}
}
