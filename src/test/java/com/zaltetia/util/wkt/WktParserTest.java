/*
 * For each shape type, parses the comma-separated coordinate text into a JTS geometry. It checks
 * the WKT, the type that WktWriter.typeOf gives back, and that the encoder at precision 2
 * reproduces the input once ".00" is removed. In the input, ";" separates rings or parts and "|"
 * separates polygons.
 */
package com.zaltetia.util.wkt;

import com.vividsolutions.jts.geom.Geometry;
import com.zaltetia.model.GeometryType;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class WktParserTest {

	@Test
	public void shapeTextAndGeometryBothWays() throws Exception {
		GeometryStringEncoder encoder = new GeometryStringEncoder();
		encoder.setPrecision(2);
		Object[][] cases = { { GeometryType.POINT, "1,2", "POINT (1 2)" },
				{ GeometryType.POLYLINE, "0,0,1,1,2,0", "LINESTRING (0 0, 1 1, 2 0)" },
				{ GeometryType.POLYGON, "0,0,4,0,4,4,0,4,0,0;1,1,2,1,2,2,1,1", "POLYGON ((0 0, 4 0, 4 4, 0 4, 0 0), (1 1, 2 1, 2 2, 1 1))" },
				{ GeometryType.MULTIPOINT, "1,2,3,4", "MULTIPOINT ((1 2), (3 4))" },
				{ GeometryType.MULTIPOLYLINE, "0,0,1,1;2,2,3,3", "MULTILINESTRING ((0 0, 1 1), (2 2, 3 3))" },
				{ GeometryType.MULTIPOLYGON, "0,0,1,0,1,1,0,0|2,2,3,2,3,3,2,2", "MULTIPOLYGON (((0 0, 1 0, 1 1, 0 0)), ((2 2, 3 2, 3 3, 2 2)))" } };
		for (Object[] c : cases) {
			Geometry g = WktParser.parseGeometry((GeometryType) c[0], (String) c[1]);
			assertEquals(c[2], g.toText());
			assertSame(c[0], WktWriter.typeOf(g));
			// Precision 2 writes 1 as "1.00", so removing ".00" restores the integer input.
			assertEquals(c[1], encoder.encode(g).replace(".00", ""));
		}
		Geometry circle = WktParser.parseGeometry(GeometryType.CIRCLE, "10,10,2");
		// The circle at (10, 10) with radius 2 comes back as a ring of 181 points, the last
		// closing the ring. Its area is close to π·2² = 4π.
		assertEquals(181, circle.getNumPoints());
		assertEquals(Math.PI * 4, circle.getArea(), 0.01);
		// The rectangle from (0,0) to (2,1) has area 2 × 1 = 2.
		assertEquals(2.0, WktParser.parseGeometry(GeometryType.RECTANGLE, "0,0,2,1").getArea(), 1e-12);
	}
}
