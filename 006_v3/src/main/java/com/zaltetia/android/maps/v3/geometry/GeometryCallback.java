/*
 * Callback that receives a Geometry produced by asynchronous work.
 */
package com.zaltetia.android.maps.v3.geometry;

public interface GeometryCallback {
	/**
	 * 异步开发接口。
	 */
	public void onGeometry(Geometry result);
}
