/*
 * Tests the geometry model: building rings, polygons and multi-geometries with GeometryFactory,
 * and measuring area, length and envelope. It covers cloning and equality within a tolerance,
 * triangulation for rendering, coordinate visiting, WKT round trips through WktReader and
 * WktWriter, and the rejection of malformed WKT or NaN coordinates.
 */
package com.zaltetia.android.maps.v3.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.zaltetia.android.maps.v3.wkt.WktException;
import com.zaltetia.android.maps.v3.wkt.WktReader;
import com.zaltetia.android.maps.v3.wkt.WktWriter;

public class GeometryTest {

	/**
	 * Pairs a flat list of x, y values into coordinates; the integer division drops an odd
	 * trailing value.
	 */
	private static Coordinate[] ring(double... xy) {
		Coordinate[] c = new Coordinate[xy.length / 2];
		for (int i = 0; i < c.length; i++) {
			c[i] = new Coordinate(xy[2 * i], xy[2 * i + 1]);
		}
		return c;
	}

	@Test
	public void buildsGeometries() {
		GeometryFactory factory = new GeometryFactory();
		GeoLinearRing shell = factory.createLinearRing(ring(0, 0, 10, 0, 10, 10, 0, 10, 0, 0));
		GeoLinearRing hole = factory.createLinearRing(ring(2, 2, 4, 2, 4, 4, 2, 4, 2, 2));
		GeoPolygon polygon = factory.createPolygon(shell, new GeoLinearRing[] { hole });
		// Worked numbers: the 10 by 10 shell minus the 2 by 2 hole gives 100 - 4 = 96, and the
		// length counts both rings, 40 + 8 = 48.
		assertEquals(96.0, polygon.getArea(), 1e-9);
		assertEquals(48.0, polygon.getLength(), 1e-9);
		Envelope env = polygon.getEnvelope();
		assertEquals(10.0, env.getWidth(), 0.0);
		assertEquals(10.0, env.getyMax(), 0.0);
		assertTrue(polygon.isValid());

		GeoPolygon copy = (GeoPolygon) polygon.clone();
		// clone copies the coordinate objects, so moving a vertex of the copy below leaves the
		// original unchanged.
		assertNotSame(polygon.getExteriorRing().getCoordinateN(0), copy.getExteriorRing().getCoordinateN(0));
		assertTrue(polygon.equals(copy, 0));
		copy.getExteriorRing().getCoordinateN(2).x = 10.1;
		assertFalse(polygon.equals(copy, 0));
		// Moving one vertex by 0.1 breaks exact equality but stays within a tolerance of 0.2.
		assertTrue(polygon.equals(copy, 0.2));

		// the renderer fills the polygon with these triangles: x, y pairs, three per triangle
		double[] triangles = polygon.getVertexes();
		assertEquals(0, triangles.length % 6);
		double area = 0;
		for (int i = 0; i < triangles.length; i += 6) {
			// Each triangle's area is half the absolute cross product of two of its edge vectors;
			// a sum of 96 shows that the triangles cover the shell and leave out the hole.
			area += Math.abs((triangles[i + 2] - triangles[i]) * (triangles[i + 5] - triangles[i + 1])
					- (triangles[i + 4] - triangles[i]) * (triangles[i + 3] - triangles[i + 1])) / 2;
		}
		assertEquals(96.0, area, 1e-6);

		// the polygon's coordinate filter visits shell and holes
		final int[] visited = { 0 };
		polygon.apply(new CoordinateFilter() {
			public void filter(Coordinate c) {
				visited[0]++;
			}
		});
		// The closed shell's five coordinates plus the closed hole's five give ten visits.
		assertEquals(10, visited[0]);

		MultiGeoLineString lines = factory.createMultiLineString(new GeoLineString[] {
				factory.createLineString(ring(0, 0, 3, 4)), factory.createLineString(ring(0, 0, 0, 2)) });
		// The 3-4 segment has length 5 and the vertical segment length 2, for a total of 7.
		assertEquals(7.0, lines.getLength(), 1e-9);
		assertEquals("MultiGeoLineString", lines.getType());
		assertTrue(lines.equals((Geometry) lines.clone(), 0));
		MultiGeoPolygon polygons = factory.createMultiPolygon(new GeoPolygon[] { polygon, factory.createPolygon(hole) });
		// The holed polygon's 96 plus the 4 of the polygon built from the hole ring gives 100.
		assertEquals(100.0, polygons.getArea(), 1e-9);
		assertEquals("MultiGeoPolygon", polygons.getType());
	}

	@Test
	public void writesAndReadsWkt() throws WktException {
		assertEquals("POINT (1.5 2.0)", WktWriter.write(new Coordinate(1.5, 2)));
		assertEquals("LINESTRING (0.0 0.0, 1.0 1.0)", WktWriter.write(ring(0, 0, 1, 1)));
		String[] texts = {
				"POINT (116.4 39.9)",
				"LINESTRING (0 0, 1 1, 2 0)",
				"LINEARRING (0 0, 1 0, 1 1, 0 0)",
				"POLYGON ((0 0, 10 0, 10 10, 0 10, 0 0), (2 2, 4 2, 4 4, 2 4, 2 2))",
				"MULTIPOINT ((0 0), (1 1))",
				"MULTILINESTRING ((0 0, 1 1), (2 2, 3 3))",
				"MULTIPOLYGON (((0 0, 1 0, 1 1, 0 0)), ((5 5, 6 5, 6 6, 5 5)))",
				"GEOMETRYCOLLECTION (POINT (1 1), LINESTRING (0 0, 1 1))" };
		Class<?>[] types = { GeoPoint.class, GeoLineString.class, GeoLinearRing.class, GeoPolygon.class,
				MultiGeoPoint.class, MultiGeoLineString.class, MultiGeoPolygon.class, GeometryCollection.class };
		for (int i = 0; i < texts.length; i++) {
			Geometry g = WktReader.getInstance().read(texts[i]);
			assertEquals(texts[i], types[i], g.getClass());
			// Each text must come back unchanged from WktWriter after it is read, and its class
			// must match the entry at the same index in types.
			assertEquals(texts[i], WktWriter.write(g));
		}
		GeoPolygon polygon = (GeoPolygon) WktReader.getInstance().read(texts[3]);
		assertEquals(1, polygon.getNumInteriorRing());
		assertEquals(96.0, polygon.getArea(), 1e-9);
	}

	@Test
	public void openRingMeasuresAsClosed() {
		GeoPolygon open = new GeoPolygon(new GeoLinearRing(ring(1, 1, 3, 1, 3, 2, 1, 2)));
		// The open ring, which does not repeat its first point, measures as closed: the 2 by 1
		// rectangle has area 2 and perimeter 6, the same as the closed ring below.
		assertEquals(2.0, open.getArea(), 1e-9);
		assertEquals(6.0, open.getLength(), 1e-9);
		GeoPolygon closed = new GeoPolygon(new GeoLinearRing(ring(1, 1, 3, 1, 3, 2, 1, 2, 1, 1)));
		assertEquals(2.0, closed.getArea(), 1e-9);
		assertEquals(6.0, closed.getLength(), 1e-9);
	}

	@Test
	public void badWktFails() {
		// a syntax error, an unclosed ring, a one-point line, a blank text
		for (String text : new String[] { "POLYGON ((0 0, 1 0", "POLYGON((0 0, 1 0, 1 1, 0 1))", "LINESTRING(1 1)", "" }) {
			try {
				WktReader.getInstance().read(text);
				fail(text);
			} catch (WktException e) {
				// expected
			}
		}
	}

	@Test
	public void invalidGeometry() {
		GeoLineString line = new GeoLineString(ring(0, 0, Double.NaN, 1));
		assertFalse(line.isValid());
		// A NaN anywhere in the ring makes the polygon invalid.
		assertFalse(new GeoPolygon(new GeoLinearRing(ring(0, 0, 1, Double.NaN, 1, 1, 0, 0))).isValid());
	}
}
