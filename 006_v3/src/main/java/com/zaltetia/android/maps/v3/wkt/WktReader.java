/*
 * Reads WKT into this package's geometry types. JTS parses the text, then convert walks the JTS
 * result recursively and rebuilds each node as the matching point, line, ring, polygon,
 * multi-geometry or plain collection. Coordinates are copied through Coordinate.fromJTSCoordinate,
 * so z is kept. A shared instance is offered, and each read creates a new JTS reader.
 */
package com.zaltetia.android.maps.v3.wkt;

import com.zaltetia.android.maps.v3.geometry.Coordinate;
import com.zaltetia.android.maps.v3.geometry.GeoLineString;
import com.zaltetia.android.maps.v3.geometry.GeoLinearRing;
import com.zaltetia.android.maps.v3.geometry.GeoPoint;
import com.zaltetia.android.maps.v3.geometry.GeoPolygon;
import com.zaltetia.android.maps.v3.geometry.Geometry;
import com.zaltetia.android.maps.v3.geometry.GeometryCollection;
import com.zaltetia.android.maps.v3.geometry.MultiGeoLineString;
import com.zaltetia.android.maps.v3.geometry.MultiGeoPoint;
import com.zaltetia.android.maps.v3.geometry.MultiGeoPolygon;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

/**
 * 从 WKT 文本读出几何对象（文本由 JTS 解析）。
 */
public class WktReader {

	private static final WktReader instance = new WktReader();

	public static WktReader getInstance() {
		return instance;
	}

	public Geometry read(String wkt) throws WktException {
		try {
			// Parse errors, and the IllegalArgumentException or NullPointerException that bad or
			// null input raises, all surface as one WktException with the original exception as
			// its cause.
			return convert(new WKTReader().read(wkt));
		} catch (ParseException | IllegalArgumentException | NullPointerException e) {
			throw new WktException(e.getMessage(), e);
		}
	}

	private Geometry convert(com.vividsolutions.jts.geom.Geometry g) {
		if (g instanceof com.vividsolutions.jts.geom.Point) {
			// An empty JTS point has no coordinate: getCoordinate returns null, fromJTSCoordinate
			// then throws NullPointerException, and read reports that as a WktException.
			return new GeoPoint(Coordinate.fromJTSCoordinate(g.getCoordinate()));
		}
		// LinearRing is tested before LineString because it is a JTS subclass of it; the other
		// order would turn every ring into a plain line.
		if (g instanceof com.vividsolutions.jts.geom.LinearRing) {
			return new GeoLinearRing(coordinates(g));
		}
		if (g instanceof com.vividsolutions.jts.geom.LineString) {
			return new GeoLineString(coordinates(g));
		}
		if (g instanceof com.vividsolutions.jts.geom.Polygon) {
			com.vividsolutions.jts.geom.Polygon p = (com.vividsolutions.jts.geom.Polygon) g;
			// Holes keep the JTS interior ring order, and a polygon without holes gets an empty
			// array.
			GeoLinearRing[] holes = new GeoLinearRing[p.getNumInteriorRing()];
			for (int i = 0; i < holes.length; i++) {
				holes[i] = new GeoLinearRing(coordinates(p.getInteriorRingN(i)));
			}
			return new GeoPolygon(new GeoLinearRing(coordinates(p.getExteriorRing())), holes);
		}
		// Anything left is a collection. Its parts are converted first, recursively, and then
		// copied into an array of the element type that the collection kind needs.
		Geometry[] parts = new Geometry[g.getNumGeometries()];
		for (int i = 0; i < parts.length; i++) {
			parts[i] = convert(g.getGeometryN(i));
		}
		// JTS MultiPoint, MultiLineString and MultiPolygon all extend GeometryCollection, so they
		// are told apart only after the shared conversion of their parts.
		if (g instanceof com.vividsolutions.jts.geom.MultiPoint) {
			GeoPoint[] points = new GeoPoint[parts.length];
			System.arraycopy(parts, 0, points, 0, parts.length);
			return new MultiGeoPoint(points);
		}
		if (g instanceof com.vividsolutions.jts.geom.MultiLineString) {
			GeoLineString[] lines = new GeoLineString[parts.length];
			System.arraycopy(parts, 0, lines, 0, parts.length);
			return new MultiGeoLineString(lines);
		}
		if (g instanceof com.vividsolutions.jts.geom.MultiPolygon) {
			GeoPolygon[] polygons = new GeoPolygon[parts.length];
			System.arraycopy(parts, 0, polygons, 0, parts.length);
			return new MultiGeoPolygon(polygons);
		}
		return new GeometryCollection(parts);
	}

	private static Coordinate[] coordinates(com.vividsolutions.jts.geom.Geometry g) {
		// Points come in line or ring order; a closed ring repeats its first point at the end.
		com.vividsolutions.jts.geom.Coordinate[] jts = g.getCoordinates();
		Coordinate[] coordinates = new Coordinate[jts.length];
		for (int i = 0; i < jts.length; i++) {
			coordinates[i] = Coordinate.fromJTSCoordinate(jts[i]);
		}
		return coordinates;
	}
}
