/*
 * Ordered list of GeoTransformation objects built by chained addTransformation calls. Null
 * arguments are skipped, and getTransformations returns the chain's own list, not a copy.
 */
package com.zaltetia.android.maps.v3.geometry;

import java.util.ArrayList;
import java.util.List;

/**
 * GeoTransformation的列表，用作CoordinateTransformation.create的参数。
 */
class TransformationChain {

	public TransformationChain addTransformation(GeoTransformation geoTrans) {

		if(geoTrans!=null) {
			transformations.add(geoTrans);
		}

		return this;
	}

	public List<GeoTransformation> getTransformations() {
		return transformations;
	}

	private List<GeoTransformation> transformations = new ArrayList<GeoTransformation>();

}
