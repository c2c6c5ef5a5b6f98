/*
 * Describes one geographic transformation, identified either by a well-known ID or by WKT text.
 * TransformationChain collects these objects in order.
 */
package com.zaltetia.android.maps.v3.geometry;

/**
 * 用于描述地理转换。
 */
class GeoTransformation {

	/**
	 * These factories are the only way to obtain instances here. Each call returns a new object.
	 */
	public static GeoTransformation fromWkt(String wkt) {

		return new GeoTransformation();
	}

	public static GeoTransformation fromWkid(int wkid) {

		return new GeoTransformation();
	}

	public int getWkid() {
		return wkid;
	}

	public String getWkt() {
		return wkt;
	}
	
	public String toWkt() {
		return null;
	}

	@Override
	public String toString() {
		return null;
	}

	private int wkid = 0;
	private String wkt = null;
}
