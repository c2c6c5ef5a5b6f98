/*
 * Pairs an input and an output SpatialReference with the TransformationChain placed between them,
 * and exposes them through getters. All three fields start as null.
 */
package com.zaltetia.android.maps.v3.geometry;

/**
 * 坐标转换类，用于描述两个SpatialReference之间的坐标转换。
 */
class CoordinateTransformation {

	public SpatialReference getInSpatialReference() {
		return inSpatialReference;
	}

	public SpatialReference getOutSpatialReference() {
		return outSpatialReference;
	}

	public TransformationChain getGeoTransformation() {
		return geoTransformation;
	}

	public static CoordinateTransformation create(SpatialReference inSr, SpatialReference outSr, TransformationChain transformations) {

		return new CoordinateTransformation();
	}

	private SpatialReference inSpatialReference = null;
	private SpatialReference outSpatialReference = null;
	private TransformationChain geoTransformation = null;

}
