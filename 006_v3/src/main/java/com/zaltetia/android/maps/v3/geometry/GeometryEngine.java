/*
 * Runs spatial operations by building SQL text that hands each geometry to GeomFromText as WKT
 * with the reference's SRID, running it on the shared SpatialiteDatabase instance and reading the
 * first column of the first row. Operations that return a geometry wrap the SQL function in AsWKT
 * and parse the text with the WktReader singleton, while predicates read an integer. Each
 * statement is closed in a finally block. A missing database, a missing row, an empty result or a
 * database or parse error is printed and becomes null or false. Distance is computed in Java
 * without the database.
 */
package com.zaltetia.android.maps.v3.geometry;

import com.zaltetia.android.maps.v3.crs.GeographicCRS;
import com.zaltetia.android.maps.v3.wkt.WktException;
import com.zaltetia.android.maps.v3.wkt.WktReader;
import com.zaltetia.android.maps.v3.util.SpatialiteDatabase;

import jsqlite.Stmt;

public class GeometryEngine {
    /**
     * A buffer of a multi-part geometry can come back as a MULTIPOLYGON; its first polygon is
     * returned.
     */
    public static GeoPolygon buffer(Geometry geometry, SpatialReference sr, double distance) {
	// Without a database instance the whole body is skipped and null is returned.
	SpatialiteDatabase db = SpatialiteDatabase.getInstance();
	if (db != null) {
	    Stmt stmt=null;
	    try {
		StringBuilder sb = new StringBuilder();
		// The finished text has the form select AsWKT(ST_Buffer(GeomFromText('<wkt>',
		// srid),distance)), with the distance written in the reference's units.
		sb.append("select AsWKT(ST_Buffer(GeomFromText('"); 
		// The toString() text is placed inside the SQL as a quoted string for GeomFromText.
		sb.append(geometry.toString());
		sb.append("', ");
		sb.append(sr.getSRID());
		sb.append("),");
		sb.append(distance);
		sb.append("))");
		stmt = db.prepare(sb.toString());
		if(stmt != null)
		{
		    // step() is true only when a row came back; otherwise control falls through to return
		    // null.
		    if(stmt.step()) {
			String wkt = stmt.column_string(0);
			// A NULL or empty text means the database produced no geometry, which also ends in
			// null.
			if (wkt != null && wkt.length() > 0) {
			    WktReader reader = WktReader.getInstance();
			    return (GeoPolygon)reader.read(wkt).getGeometryN(0);
			}
		    }
		}
	    } catch (jsqlite.Exception e) {
		e.printStackTrace();
	    } catch (WktException e) {
		e.printStackTrace();
	    } finally {
		// Runs on every path, including the return above, so the statement is closed whether a
		// result, nothing or an error came back.
		try {
		    if (stmt!=null) stmt.close();
		} catch (jsqlite.Exception e) {
		    e.printStackTrace();
		}
	    }
	}       
	return null;
    }
    
    /**
     * Asks ST_Contains whether geometry1 contains geometry2, both read with the same SRID. False
     * is returned both for "not contained" and for any failure, so callers can't tell them apart.
     */
    public static boolean contains(Geometry geometry1, Geometry geometry2, SpatialReference sr) {
	SpatialiteDatabase db = SpatialiteDatabase.getInstance();
	if (db != null) {
	    Stmt stmt=null;
	    try {
		StringBuilder sb = new StringBuilder();
		sb.append("select ST_Contains(GeomFromText('"); 
		sb.append(geometry1.toString());
		sb.append("', ");
		sb.append(sr.getSRID());
		sb.append("),GeomFromText('"); 
		sb.append(geometry2.toString());
		sb.append("', ");
		sb.append(sr.getSRID());
		sb.append("))");
		stmt = db.prepare(sb.toString());
		if(stmt != null)
		{
		    if(stmt.step()) {
			int result = stmt.column_int(0);
			// Only values above zero count as true, so 0 and any negative value both give false.
			return (result>0);
		    }
		}
	    } catch (jsqlite.Exception e) {
		e.printStackTrace();
	    }finally {
		try {
		    if (stmt!=null) stmt.close();
		} catch (jsqlite.Exception e) {
		    e.printStackTrace();
		}
	    }
	}
	return false;
    }
    
    /**
     * Runs ST_Difference, so the result holds the parts of geometry1 that lie outside geometry2.
     * Its type depends on the inputs, so it is returned as plain Geometry.
     */
    public static Geometry difference(Geometry geometry1, Geometry geometry2, SpatialReference sr) {
	SpatialiteDatabase db = SpatialiteDatabase.getInstance();
	if (db != null) {
	    Stmt stmt=null;
	    try {
		StringBuilder sb = new StringBuilder();
		sb.append("select AsWKT(ST_Difference(GeomFromText('"); 
		sb.append(geometry1.toString());
		sb.append("', ");
		sb.append(sr.getSRID());
		sb.append("),GeomFromText('"); 
		sb.append(geometry2.toString());
		sb.append("', ");
		sb.append(sr.getSRID());
		sb.append(")))");
		stmt = db.prepare(sb.toString());
		if(stmt != null)
		{
		    if(stmt.step()) {
			String wkt = stmt.column_string(0);
			if (wkt != null && wkt.length() > 0) {
			    WktReader reader = WktReader.getInstance();
			    return reader.read(wkt);
			}
		    }
		}
	    } catch (jsqlite.Exception e) {
		e.printStackTrace();
	    } catch (WktException e) {
		e.printStackTrace();
	    } finally {
		try {
		    if (stmt!=null) stmt.close();
		} catch (jsqlite.Exception e) {
		    e.printStackTrace();
		}
	    }
	}       
	return null;
    }
    
    /**
     * Null or invalid points, or a null reference, give NaN before the coordinate version is
     * called with each point's x and y.
     */
    public static double geodesicDistance(GeoPoint geoPoint1, GeoPoint geoPoint2, SpatialReference sr) {
	if (geoPoint1 == null || !geoPoint1.isValid() || 
	    geoPoint2 == null  || !geoPoint2.isValid() ||
	    sr == null) return Double.NaN;
	return geodesicDistance(geoPoint1.getX(), 
				geoPoint1.getY(), 
				geoPoint2.getX(), 
				geoPoint2.getY(), 
				sr);
    }
    
    /**
     * For GEOGRAPHIC references, x and y are treated as longitude and latitude in degrees on a
     * sphere whose radius is the ellipsoid's semi-major axis. Example: two equator points 1 degree
     * apart give a central angle of 0.01745 rad; a 6378137 m axis gives about 111319 m. PROJECTED
     * uses plain planar distance, and any other type gives NaN.
     */
    public static double geodesicDistance(double x1, double y1, double x2, double y2, SpatialReference sr) {
	if(sr == null) return Double.NaN;
	SpatialReference.Type type = sr.getCoordinateSystemType();
	if(SpatialReference.Type.GEOGRAPHIC == type) {
	    // The cast relies on a GEOGRAPHIC reference carrying a GeographicCRS; a null CRS gives
	    // NaN.
	    GeographicCRS crs = (GeographicCRS)sr.getCRS();
	    if(crs == null) return Double.NaN;
	    x1 = Math.toRadians(x1);
	    y1 = Math.toRadians(y1);
	    x2 = Math.toRadians(x2);
	    y2 = Math.toRadians(y2);
	    double cosLat1 = Math.cos(y1);
	    double cosLat2 = Math.cos(y2);
	    // t1, t2 and t3 are the products of the x, y and z parts of the two unit vectors (cos lat
	    // cos lon, cos lat sin lon, sin lat), so their sum is the cosine of the central angle.
	    double t1 = cosLat1 * Math.cos(x1) * cosLat2 * Math.cos(x2);
	    double t2 = cosLat1 * Math.sin(x1) * cosLat2 * Math.sin(x2);
	    double t3 = Math.sin(y1) * Math.sin(y2);
	    // rounding can put the cosine of equal or antipodal points just past 1 or -1, where acos is NaN
	    double centralAngle = Math.acos(Math.max(-1.0, Math.min(1.0, t1 + t2 + t3)));	
	    // central angle times the ellipsoid's semi-major axis
	    return crs.getDatum().getSpheroid().getSemiMajorAxis() * centralAngle;
	} else if (SpatialReference.Type.PROJECTED == type) {
	    // Planar Euclidean distance in the reference's units; for example (0,0) and (3,4) give 5.
	    return Math.hypot(x1-x2, y1-y2);
	}
	return Double.NaN;
    }
    
    /**
     * Runs ST_Intersection and returns the parsed result as whatever geometry type the WKT
     * describes, or null on no database, no row, an empty result or an error.
     */
    public static Geometry intersect(Geometry geometry1, Geometry geometry2, SpatialReference sr) {
	SpatialiteDatabase db = SpatialiteDatabase.getInstance();
	if (db != null) {
	    Stmt stmt=null;
	    try {
		StringBuilder sb = new StringBuilder();
		sb.append("select AsWKT(ST_Intersection(GeomFromText('"); 
		sb.append(geometry1.toString());
		sb.append("', ");
		sb.append(sr.getSRID());
		sb.append("),GeomFromText('"); 
		sb.append(geometry2.toString());
		sb.append("', ");
		sb.append(sr.getSRID());
		// The three closing brackets end the second GeomFromText, ST_Intersection and AsWKT.
		sb.append(")))");
		stmt = db.prepare(sb.toString());
		if(stmt != null)
		{
		    if(stmt.step()) {
			String wkt = stmt.column_string(0);
			if (wkt != null && wkt.length() > 0) {
			    WktReader reader = WktReader.getInstance();
			    return reader.read(wkt);
			}
		    }
		}
	    } catch (jsqlite.Exception e) {
		e.printStackTrace();
	    } catch (WktException e) {
		e.printStackTrace();
	    } finally {
		try {
		    if (stmt!=null) stmt.close();
		} catch (jsqlite.Exception e) {
		    e.printStackTrace();
		}
	    }
	}       
	return null;
    }
    
    /**
     * Reprojects by building select AsWKT(ST_Transform(MakePoint(x,y,inputSRID),outputSRID)) and
     * casting the parsed WKT to a point. Equal SRIDs still go through the database here.
     */
    public static GeoPoint project(GeoPoint point, SpatialReference inputSR, SpatialReference outputSR) {
	// Bad input returns null before the database is touched.
	if (point == null || !point.isValid() || inputSR == null || outputSR == null) return null;
	SpatialiteDatabase db = SpatialiteDatabase.getInstance();
	if (db != null) {
	    Stmt stmt=null;
	    try {
		StringBuilder sb = new StringBuilder();
		sb.append("select AsWKT(ST_Transform(MakePoint("); 
		sb.append(point.getX());
		sb.append(",");
		sb.append(point.getY());
		sb.append(",");
		sb.append(inputSR.getSRID());
		sb.append("),");
		sb.append(outputSR.getSRID());
		sb.append("))");
		stmt = db.prepare(sb.toString());
		if(stmt != null) {
		    if(stmt.step()) {
			String wkt = stmt.column_string(0);
			if (wkt != null && wkt.length() > 0) {
			    WktReader reader = WktReader.getInstance();
			    return (GeoPoint)reader.read(wkt);
			}
		    }
		    stmt.close();
		}
	    } catch (jsqlite.Exception e) {
		e.printStackTrace();
	    } catch (WktException e) {
		e.printStackTrace();
	    } finally {
		try {
		    if (stmt!=null) stmt.close();
		} catch (jsqlite.Exception e) {
		}
	    }
	}
	return null;
    }
    
    public static boolean project(double x, double y, SpatialReference inputSR, SpatialReference outputSR) {
	if(inputSR == null || outputSR == null) return false;
	// When both references share an SRID, true is returned without any database call.
	if(inputSR.getSRID() == outputSR.getSRID()) return true;
	// True is returned only when the point version produced a point; null from it gives false.
	GeoPoint p = project(new GeoPoint(x, y), inputSR, outputSR);
	if(p == null) return false;
	x = p.getX();
	y = p.getY();
	return true;
    }
    
    /**
     * Asks ST_Touches whether the two geometries touch. As with contains, a positive integer means
     * true, and no database, no row or an error gives false.
     */
    public static boolean touches(Geometry geometry1, Geometry geometry2, SpatialReference sr) {
	SpatialiteDatabase db = SpatialiteDatabase.getInstance();
	if (db != null) {
	    Stmt stmt=null;
	    try {
		StringBuilder sb = new StringBuilder();
		sb.append("select ST_Touches(GeomFromText('"); 
		sb.append(geometry1.toString());
		sb.append("', ");
		sb.append(sr.getSRID());
		sb.append("),GeomFromText('"); 
		sb.append(geometry2.toString());
		sb.append("', ");
		sb.append(sr.getSRID());
		sb.append("))");
		stmt = db.prepare(sb.toString());
		if(stmt != null)
		{
		    if(stmt.step()) {
			int result = stmt.column_int(0);
			return (result>0);
		    }
		}
	    } catch (jsqlite.Exception e) {
		e.printStackTrace();
	    }finally {
		try {
		    if (stmt!=null) stmt.close();
		} catch (jsqlite.Exception e) {
		    e.printStackTrace();
		}
	    }
	}
	return false;
    }
    
    /**
     * Runs ST_Union on the two geometries and returns the parsed WKT. The result type depends on
     * the inputs, and failures or an empty result give null.
     */
    public static Geometry union(Geometry geometry1, Geometry geometry2, SpatialReference sr) {
	SpatialiteDatabase db = SpatialiteDatabase.getInstance();
	if (db != null) {
	    Stmt stmt=null;
	    try {
		StringBuilder sb = new StringBuilder();
		sb.append("select AsWKT(ST_Union(GeomFromText('"); 
		sb.append(geometry1.toString());
		sb.append("', ");
		sb.append(sr.getSRID());
		sb.append("),GeomFromText('"); 
		sb.append(geometry2.toString());
		sb.append("', ");
		sb.append(sr.getSRID());
		sb.append(")))");
		stmt = db.prepare(sb.toString());
		if(stmt != null)
		{
		    if(stmt.step()) {
			String wkt = stmt.column_string(0);
			if (wkt != null && wkt.length() > 0) {
			    WktReader reader = WktReader.getInstance();
			    return reader.read(wkt);
			}
		    }
		}
	    } catch (jsqlite.Exception e) {
		e.printStackTrace();
	    } catch (WktException e) {
		e.printStackTrace();
	    } finally {
		try {
		    if (stmt!=null) stmt.close();
		} catch (jsqlite.Exception e) {
		    e.printStackTrace();
		}
	    }
	}       
	return null;
    }
}
