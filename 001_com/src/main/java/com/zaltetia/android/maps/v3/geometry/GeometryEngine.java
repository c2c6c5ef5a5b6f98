/*
 * Runs spatial operations on this package's geometries by converting the inputs with toJTSGeometry
 * and calling the matching JTS operation. Where the result is a geometry, it is converted back
 * through Geometry.fromJTSGeometry. The JTS-based operations do not read their SpatialReference
 * argument. Any exception is caught and printed only in debug mode, and the method returns null or
 * false instead. geodesicDistance uses the spatial reference to pick a spherical great-circle
 * formula or a plane distance.
 */
package com.zaltetia.android.maps.v3.geometry;

import com.zaltetia.android.maps.v3.MapViewDelegate;
import com.zaltetia.android.maps.v3.crs.GeographicCRS;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public class GeometryEngine {


	/**
	 * The buffer keeps its holes. A buffer of separate parts is a multipolygon, whose first
	 * polygon is returned. Any exception yields null.
	 */
	public static GeoPolygon buffer(Geometry geometry, SpatialReference sr, double distance) {
		GeoPolygon polygon = null;
		try {
			com.vividsolutions.jts.geom.Geometry jtsGeometry = geometry.toJTSGeometry().buffer(distance);
			// For a single polygon, getGeometryN(0) returns the polygon itself. A result that is
			// not a GeoPolygon fails the cast inside the try and gives null.
			polygon = (GeoPolygon) Geometry.fromJTSGeometry(jtsGeometry.getGeometryN(0));
		} catch (Exception e) {
			if (MapViewDelegate.isDebug) {
				e.printStackTrace();
			}
		}
		return polygon;
	}

	public static boolean contains(Geometry geometry1, Geometry geometry2, SpatialReference sr) {
		boolean result = false;
		try {
			com.vividsolutions.jts.geom.Geometry jtsGeometry1 = geometry1.toJTSGeometry();
			com.vividsolutions.jts.geom.Geometry jtsGeometry2 = geometry2.toJTSGeometry();
			// A failed conversion also returns false, so the caller cannot tell it apart from "not
			// contained".
			result = jtsGeometry1.contains(jtsGeometry2);
		} catch (Exception e) {
			if (MapViewDelegate.isDebug) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static Geometry difference(Geometry geometry1, Geometry geometry2, SpatialReference sr) {
		try {
			com.vividsolutions.jts.geom.Geometry jtsGeometry1 = geometry1.toJTSGeometry();
			com.vividsolutions.jts.geom.Geometry jtsGeometry2 = geometry2.toJTSGeometry();
			com.vividsolutions.jts.geom.Geometry resultGeometry = jtsGeometry1.difference(jtsGeometry2);
			return Geometry.fromJTSGeometry(resultGeometry);
		} catch (Exception e) {
			if (MapViewDelegate.isDebug) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static double geodesicDistance(GeoPoint point1, GeoPoint point2, SpatialReference sr) {
		// A null or invalid point, or a null reference, gives NaN.
		if (point1 != null && point1.isValid() && point2 != null && point2.isValid() && sr != null) {
			return geodesicDistance(point1.getX(), point1.getY(), point2.getX(), point2.getY(), sr);
		}
		return Double.NaN;
	}

	public static double geodesicDistance(double x1, double y1, double x2, double y2, SpatialReference sr) {
		if (sr == null) {
			return Double.NaN;
		}
		SpatialReference.Type type = sr.getCoordinateSystemType();
		if (SpatialReference.Type.GEOGRAPHIC == type) {
			GeographicCRS crs = (GeographicCRS) sr.getCRS();
			if (crs == null) {
				return Double.NaN;
			}
			// x is taken as longitude and y as latitude in degrees. The angle comes from the dot
			// product of the two unit vectors on a sphere whose radius is the spheroid's
			// semi-major axis. For example, (0,0) and (90,0) give t1 = t2 = t3 = 0, so the angle
			// is pi/2 and the distance is a * pi/2.
			double rad_x1 = Math.toRadians(x1);
			double rad_y1 = Math.toRadians(y1);
			double rad_x2 = Math.toRadians(x2);
			double rad_y2 = Math.toRadians(y2);

			double cosLat1 = Math.cos(rad_y1);
			double cosLat2 = Math.cos(rad_y2);

			double t1 = cosLat1 * Math.cos(rad_x1) * cosLat2 * Math.cos(rad_x2);
			double t2 = cosLat1 * Math.sin(rad_x1) * cosLat2 * Math.sin(rad_x2);
			double t3 = Math.sin(rad_y1) * Math.sin(rad_y2);
			// Rounding can push the dot product just past plus or minus 1, where acos would return
			// NaN, so it is clamped.
			double centralAngle = Math.acos(Math.max(-1.0, Math.min(1.0, t1 + t2 + t3)));
			return crs.getDatum().getSpheroid().getSemiMajorAxis() * centralAngle;
		} else if (SpatialReference.Type.PROJECTED == type) {
			// Projected coordinates use plain Euclidean distance: (0,0) to (3,4) gives 5.
			return Math.hypot(x1 - x2, y1 - y2);
		}
		return Double.NaN;
	}

	public static Geometry intersect(Geometry geometry1, Geometry geometry2, SpatialReference sr) {
		try {
			com.vividsolutions.jts.geom.Geometry jtsGeometry1 = geometry1.toJTSGeometry();
			com.vividsolutions.jts.geom.Geometry jtsGeometry2 = geometry2.toJTSGeometry();
			com.vividsolutions.jts.geom.Geometry resultGeometry = jtsGeometry1.intersection(jtsGeometry2);
			return Geometry.fromJTSGeometry(resultGeometry);
		} catch (Exception e) {
			if (MapViewDelegate.isDebug) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Deprecated
	public static GeoPoint project(GeoPoint point, SpatialReference inputSR, SpatialReference outputSR) {
		if (point != null && point.isValid() && inputSR != null && outputSR != null) {
			return null;
		}
		return null;
	}
	
	public static boolean project(double x, double y, SpatialReference inputSR, SpatialReference outputSR) {
		if (inputSR == null || outputSR == null) {
			return false;
		}
		// Matching SRIDs need no projection and report success at once.
		if (inputSR.getSRID() == outputSR.getSRID()) {
			return true;
		}
		GeoPoint point = GeometryEngine.project(new GeoPoint(x, y), inputSR, outputSR);
		if (point == null) {
			return false;
		}
		x = point.getX();
		y = point.getY();
		return true;
	}

	public static boolean touches(Geometry geometry1, Geometry geometry2, SpatialReference sr) {
		boolean touches = false;
		try {
			com.vividsolutions.jts.geom.Geometry jtsGeometry1 = geometry1.toJTSGeometry();
			com.vividsolutions.jts.geom.Geometry jtsGeometry2 = geometry2.toJTSGeometry();
			// As with contains, any failure reads as false.
			touches = jtsGeometry1.touches(jtsGeometry2);
		} catch (Exception e) {
			if (MapViewDelegate.isDebug) {
				e.printStackTrace();
			}
		}
		return touches;
	}

	public static Geometry union(Geometry geometry1, Geometry geometry2, SpatialReference sr) {
		try {
			com.vividsolutions.jts.geom.Geometry jtsGeometry1 = geometry1.toJTSGeometry();
			com.vividsolutions.jts.geom.Geometry jtsGeometry2 = geometry2.toJTSGeometry();
			com.vividsolutions.jts.geom.Geometry resultGeometry = jtsGeometry1.union(jtsGeometry2);
			return Geometry.fromJTSGeometry(resultGeometry);
		} catch (Exception e) {
			if (MapViewDelegate.isDebug) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
