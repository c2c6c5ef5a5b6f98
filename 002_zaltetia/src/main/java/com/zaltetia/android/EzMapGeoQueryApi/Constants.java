/*
 * Groups the integer codes the query API shares: handler message codes, buffer units, geometry
 * shape codes, spatial relations, and the defaults a spatial filter falls back to.
 */
package com.zaltetia.android.EzMapGeoQueryApi;

public final class Constants {

	public Constants() {
	}

	public static final class MessageConstants {
		public static final int QUERY_SUCCESS_WHAT = 1000;
		public static final int QUERY_FAIL_WHAT = 1001;
	}

	public static final class GeometryUnit {
		public static final int METER = 100;
		public static final int DEGREE = 101;
	}

	public static final class GeometryShape {
		public static final int POINT = 1000;
		public static final int POLYLINE = 1001;
		public static final int POLYGON = 1002;
	}

	public static final class GeometryRelation {
		public static final int CONTAIN = 1;
	}

	/**
	 * SpatialFilter's field initialisers read these values, and GeoQueryManager.doQuery uses the
	 * radius of 200 whenever a filter's radius is zero or negative.
	 */
	public static final class DefaultValue {
		public static final int bufferRadius = 200;
		public static final int geometryUnit = GeometryUnit.METER;
	}
}
