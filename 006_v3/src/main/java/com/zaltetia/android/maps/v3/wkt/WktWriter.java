/*
 * Writes WKT text: a coordinate as a POINT, a coordinate array as a LINESTRING, and any geometry
 * through its toString.
 */
package com.zaltetia.android.maps.v3.wkt;

import com.zaltetia.android.maps.v3.geometry.Coordinate;
import com.zaltetia.android.maps.v3.geometry.Geometry;

/**
 * 把坐标或几何对象写成 WKT 文本。
 */
public class WktWriter {

	private static final WktWriter instance = new WktWriter();

	public static WktWriter getInstance() {
		return instance;
	}

	public static String write(Coordinate coordinate) {
		// Only x and y are written, so z is dropped.
		return "POINT (" + coordinate.x + " " + coordinate.y + ")";
	}

	public static String write(Coordinate[] coordinates) {
		// An empty array gives "LINESTRING ()".
		StringBuilder sb = new StringBuilder("LINESTRING (");
		for (int i = 0; i < coordinates.length; i++) {
			// Points are separated by ", " and x from y by one space, e.g. (1.0 2.0, 3.0 4.0).
			sb.append(i == 0 ? "" : ", ").append(coordinates[i].x).append(' ').append(coordinates[i].y);
		}
		return sb.append(')').toString();
	}

	public static String write(Geometry geometry) {
		return geometry.toString();
	}
}
