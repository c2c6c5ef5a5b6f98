/*
 * Callback that GeoQueryManager's handler calls with each finished query's result.
 */
package com.zaltetia.android.EzMapGeoQueryApi;

public abstract class GeoQueryListener {

	/**
	 * 查询完成时回调，参数为本次查询的结果
	 */
	public abstract void onQueryFinished(GeoQueryResult result);

}
