/*
 * Exercises the static GeometryEngine operations, each of which takes a SpatialReference made by
 * SpatialReference.create from an SRID. The tests cover buffering, containment, overlay areas,
 * touching, projection among 4326, 3857, 2436 and 900913, geodesic distance, and the properties a
 * SpatialReference exposes. They also cover what the engine returns for an SRID with no known
 * system or for a NaN coordinate: project returns null and geodesicDistance returns NaN.
 */
package com.zaltetia.android.maps.v3.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.zaltetia.android.maps.v3.crs.GeographicCRS;
import com.zaltetia.android.maps.v3.crs.ProjectedCRS;
import com.zaltetia.android.maps.v3.wkt.WktException;
import com.zaltetia.android.maps.v3.wkt.WktReader;

public class GeometryEngineTest {

	private static Geometry wkt(String text) throws WktException {
		return WktReader.getInstance().read(text);
	}

	@Test
	public void spatialOperations() throws WktException {
		SpatialReference sr = SpatialReference.create(4326);
		// a and b are 2 by 2 squares that overlap in the unit square from (1,1) to (2,2); beside
		// shares only the edge x = 2 with a.
		Geometry a = wkt("POLYGON ((0 0, 2 0, 2 2, 0 2, 0 0))");
		Geometry b = wkt("POLYGON ((1 1, 3 1, 3 3, 1 3, 1 1))");
		Geometry beside = wkt("POLYGON ((2 0, 3 0, 3 2, 2 2, 2 0))");

		GeoPolygon buffer = GeometryEngine.buffer(new GeoPoint(0, 0), sr, 1.0);
		// A buffer of radius 1 around a point is a polygon close to a circle, so its area is near
		// pi; the 0.01 tolerance allows for the approximation.
		assertEquals(Math.PI, buffer.getArea(), 0.01);
		// a buffer of two points apart is two polygons; the first is returned
		GeoPolygon first = GeometryEngine.buffer(wkt("MULTIPOINT ((0 0), (10 10))"), sr, 1.0);
		assertEquals(Math.PI, first.getArea(), 0.01);

		assertTrue(GeometryEngine.contains(a, new GeoPoint(1, 1), sr));
		assertFalse(GeometryEngine.contains(a, new GeoPoint(5, 5), sr));
		// Worked numbers: the overlap is 1 by 1 = 1, the union is 4 + 4 - 1 = 7, and a minus b is
		// 4 - 1 = 3.
		assertEquals(1.0, GeometryEngine.intersect(a, b, sr).getArea(), 1e-9);
		assertEquals(7.0, GeometryEngine.union(a, b, sr).getArea(), 1e-9);
		// g1 minus g2
		assertEquals(3.0, GeometryEngine.difference(a, b, sr).getArea(), 1e-9);
		assertTrue(GeometryEngine.touches(a, beside, sr));
		// a and b share interior area, so they intersect rather than merely touch.
		assertFalse(GeometryEngine.touches(a, b, sr));
	}

	@Test
	public void projects() {
		SpatialReference wgs84 = SpatialReference.create(4326);
		SpatialReference mercator = SpatialReference.create(3857);
		SpatialReference gaussKruger = SpatialReference.create(2436);
		GeoPoint p = GeometryEngine.project(new GeoPoint(116.4, 39.9), wgs84, mercator);
		// These are the Web Mercator metres for 116.4, 39.9; projecting back must return the input
		// within 1e-9 degrees.
		assertEquals(12957588.73, p.getX(), 0.01);
		assertEquals(4851421.18, p.getY(), 0.01);
		GeoPoint back = GeometryEngine.project(p, mercator, wgs84);
		assertEquals(116.4, back.getX(), 1e-9);
		assertEquals(39.9, back.getY(), 1e-9);
		GeoPoint gk = GeometryEngine.project(new GeoPoint(117, 39.9), wgs84, gaussKruger);
		// on the central meridian 117E, easting is the false easting
		assertEquals(500000, gk.getX(), 200);
		// The wide tolerances only pin the general placement of the Gauss-Kruger result, about
		// 4418 km north at latitude 39.9.
		assertEquals(4418000, gk.getY(), 2000);
		// the map's 900913 is 3857
		GeoPoint google = GeometryEngine.project(new GeoPoint(116.4, 39.9), wgs84, SpatialReference.create(900913));
		assertEquals(p.getX(), google.getX(), 1e-6);
	}

	@Test
	public void geodesicDistance() {
		SpatialReference sr = SpatialReference.create(4326);
		assertEquals(111319.49, GeometryEngine.geodesicDistance(new GeoPoint(0, 0), new GeoPoint(1, 0), sr), 0.01);
		GeoPoint p = new GeoPoint(116.397, 39.909);
		assertEquals(0.0, GeometryEngine.geodesicDistance(p, new GeoPoint(116.397, 39.909), sr), 0.0);
		assertEquals(5.0, GeometryEngine.geodesicDistance(0, 0, 3, 4, SpatialReference.create(3857)), 1e-9);
	}

	@Test
	public void spatialReferences() {
		SpatialReference wgs84 = SpatialReference.create(4326);
		assertEquals(SpatialReference.Type.GEOGRAPHIC, wgs84.getCoordinateSystemType());
		assertEquals("WGS 84", wgs84.getName());
		assertEquals(6378137.0, wgs84.getSemiMajorAxis(), 0.0);
		assertEquals(180.0, wgs84.getPannableExtent().getxMax(), 0.0);
		assertTrue(wgs84.getUnit() instanceof GeographicUnit);
		assertTrue(wgs84.getCRS() instanceof GeographicCRS);

		SpatialReference gk = SpatialReference.create(2436);
		assertEquals(SpatialReference.Type.PROJECTED, gk.getCoordinateSystemType());
		assertEquals("Beijing 1954 / 3-degree Gauss-Kruger CM 117E", gk.getName());
		assertEquals(6378245.0, gk.getSemiMajorAxis(), 0.0);
		// The projected extent's xMax is half the equator on the system's own spheroid: pi times
		// 6378245, about 20037574 metres.
		assertEquals(Math.PI * 6378245.0, gk.getPannableExtent().getxMax(), 1.0);
		assertTrue(gk.getUnit() instanceof ProjectedUnit);
		assertEquals("Transverse_Mercator", ((ProjectedCRS) gk.getCRS()).getProjection().getName());
	}

	@Test
	public void unknownSridAndInvalidGeometry() {
		// an srid without a spatial_ref_sys row keeps its number but has no system
		SpatialReference unknown = SpatialReference.create(123456);
		assertEquals(123456, unknown.getSRID());
		assertNull(unknown.getCRS());
		assertNull(unknown.getCoordinateSystemType());
		SpatialReference sr = SpatialReference.create(4326);
		assertNull(GeometryEngine.project(new GeoPoint(1, 1), sr, unknown));
		assertTrue(Double.isNaN(GeometryEngine.geodesicDistance(0, 0, 1, 1, unknown)));
		GeoPoint invalid = new GeoPoint(Double.NaN, 1);
		assertNull(GeometryEngine.project(invalid, sr, SpatialReference.create(3857)));
		assertTrue(Double.isNaN(GeometryEngine.geodesicDistance(invalid, new GeoPoint(0, 0), sr)));
	}
}
