/*
 * Holds the spatial part of a request: relation, buffer radius and unit, tolerance, the WKT text
 * and its shape code, and the parsed JTS geometry that doQuery fills in.
 */
package com.zaltetia.android.EzMapGeoQueryApi;

import com.vividsolutions.jts.geom.Geometry;

public final class SpatialFilter {
	protected int relation;
	protected float bufferRadius = Constants.DefaultValue.bufferRadius;
	protected double tolerance=0;
	protected int bufferUnit = Constants.GeometryUnit.METER;
	protected String geometryCoor;
	protected int geometryShape;
	protected Geometry geometry;
		
	/**
	 * Leaves out tolerance and the parsed geometry.
	 */
	public String toString(){
		StringBuilder ss= new StringBuilder();
		ss.append("relation:").append(relation)
		.append(";bufferRadius:").append(bufferRadius)
		.append(";bufferUnit:").append(bufferUnit)
		.append(";geometryCoor:").append(geometryCoor)
		.append(";geometryShape:").append(geometryShape)
		.append(".");
		return ss.toString();
	}
}
