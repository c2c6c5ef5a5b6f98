/*
 * Runs spatial queries on a thread pool and reports results to a single listener. doQuery parses
 * the filter's WKT with JTS and buffers points and polylines. It then submits a GeoQueryTask
 * holding the search geometry, the request and the shared handler to a five-thread pool, which it
 * creates on first use. The handler passes each message whose what is 111 to the listener as a
 * GeoQueryResult. recycle shuts the pool down, and a later doQuery creates a new one.
 */
package com.zaltetia.android.EzMapGeoQueryApi;

import android.os.Handler;
import android.os.Message;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GeoQueryManager {
	private ExecutorService executor;

	/**
	 * Static, so every manager instance shares one listener, and setting it on any instance
	 * replaces it for all of them.
	 */
	private static GeoQueryListener listener;

	private static final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
			Object obj = msg.obj;

			switch (what) {
			// 查询任务完成的消息
			case 111:
				if (null != listener) {
					listener.onQueryFinished((GeoQueryResult) obj);
				}

				break;

			default:
				break;
			}
		};
	};

	/**
	 * 该方法用于提交空间查询，结果由GeoQueryListener接口的onQueryFinished回调方法返回
	 * 
	 * @param request
	 *            GeoQueryRequest对象
	 */
	public void doQuery(GeoQueryRequest request) throws GeoQueryException {
		Geometry buffer = null;
		try {
			SpatialFilter spatialFilter = request.spatialFilter;
			switch (spatialFilter.geometryShape) {
			case Constants.GeometryShape.POINT:
			case Constants.GeometryShape.POLYLINE:

				// Zero or negative means unset. With radius 0 and unit METER, 200 meters is
				// converted to degrees before buffering; with DEGREE the radius is used as given.
				float bufferRadius;
				// 判断是否用户设置了缓冲区范围
				if (spatialFilter.bufferRadius > 0) {
					bufferRadius = spatialFilter.bufferRadius;
				} else {
					bufferRadius = Constants.DefaultValue.bufferRadius;
				}

				if (Constants.GeometryUnit.METER == spatialFilter.bufferUnit) {
					bufferRadius = GeoUtils.metersToDegrees(bufferRadius);
				}
				// 创建WKT读
				WKTReader wktReader = new WKTReader();
				Geometry geometry = wktReader.read(spatialFilter.geometryCoor);
				// The request keeps the unbuffered geometry, while the task searches with the
				// buffered one.
				request.spatialFilter.geometry = geometry;
				// 获取geometry的缓冲区
				buffer = geometry.buffer(bufferRadius);

				if (null == executor) {
					executor = Executors.newFixedThreadPool(5);
				}

				this.executor.submit(new GeoQueryTask(buffer, request, handler));

				break;

			case Constants.GeometryShape.POLYGON:

				WKTReader polygonReader = new WKTReader();
				Geometry polygon = polygonReader
						.read(spatialFilter.geometryCoor);
				request.spatialFilter.geometry = polygon;

				if (null == executor) {
					executor = Executors.newFixedThreadPool(5);
				}

				this.executor.submit(new GeoQueryTask(polygon, request,
						handler));

				break;

			// Shape codes other than point, polyline and polygon submit nothing and return without
			// error.
			default:
				break;
			}

		} catch (ParseException e) {
			// WKT格式不对时抛出
			throw new GeoQueryException();
		}

	}

	/**
	 * 设置接收结果的监听器。结果将通过GeoQueryListener接口的onQueryFinished通知用户
	 * 
	 * @param listener
	 */
	public void setGeoQueryListener(GeoQueryListener listener) {
		if (null != listener) {
			GeoQueryManager.listener = listener;
		}
	}

	/**
	 * 回收线程池中的线程资源
	 */
	public void recycle() {
		// shutdown lets tasks already submitted finish; clearing the field makes the next doQuery
		// build a fresh pool.
		if (null != executor) {
			executor.shutdown();
			executor = null;
		}
	}

}
