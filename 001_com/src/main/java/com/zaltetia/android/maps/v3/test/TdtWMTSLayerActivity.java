/*
 * Shows a map with a single WMTS raster layer from a remote tile service and keeps the current
 * zoom level on screen. onCreate wires the MapView and forwards the lifecycle call, but the layer
 * is added later: only when the map reports INITIALIZED does onStatusChanged fetch the EzMap, add
 * the layer, attach a zoom listener, and move the view. onDestroy forwards to the MapView before
 * the superclass runs.
 */
package com.zaltetia.android.maps.v3.test;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;

import com.zaltetia.android.maps.v3.EzMap;
import com.zaltetia.android.maps.v3.MapView;
import com.zaltetia.android.maps.v3.R;
import com.zaltetia.android.maps.v3.geometry.GeoPoint;
import com.zaltetia.android.maps.v3.layers.ogc.WMTSLayer;
import com.zaltetia.android.maps.v3.layers.ogc.WMTSLayerInfo;

import java.io.File;

/**
 * The activity is its own status listener, so map setup is deferred until the engine reports
 * INITIALIZED.
 */
public class TdtWMTSLayerActivity extends Activity implements EzMap.OnStatusChangeListener {
	
	MapView mapView;
	EzMap ezMap;
	/**
	 * Stays null if the layout has no zoomLevel view, so every use checks for null first.
	 */
	TextView zoomLevel=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tdtlayermap);
		// Must be assigned before the listener and lifecycle calls below, which all go through
		// mapView.
		mapView = (MapView) this.findViewById(R.id.mapView);
		
		//绑定地图状态改变时间监听
		mapView.setOnStatusChangeListener(this);
		//关闭经纬度格网
		mapView.setGridLayerVisible(false);
		
		//调用生命周期函数
		mapView.onCreate(getApplication(), savedInstanceState);

		zoomLevel = (TextView)findViewById(R.id.zoomLevel);
		if (null != zoomLevel)
		{
			zoomLevel.setTextSize(20);
			zoomLevel.setTextColor(Color.RED);
		}
	}
	
	@Override
	protected void onDestroy() {
		// must call the lifecycle method
		if (mapView != null)
		{
			// The null check covers a layout without the map view; the map is torn down before
			// super.onDestroy.
			mapView.onDestroy();
		}
		
		super.onDestroy();
	}

	/**
	 * Every status other than INITIALIZED is ignored, and a null map from getMap leaves the screen
	 * without layers.
	 */
	@Override
	public void onStatusChanged(EzMap.OnStatusChangeListener.STATUS status) {
		// 引擎初始化成功！
		if (status.equals(EzMap.OnStatusChangeListener.STATUS.INITIALIZED)) 
		{
			//拿到引擎控制器
			ezMap = mapView.getMap();
			// 获取失败，啥也不干
			if (null == ezMap)
				return;
			
			//显示FPS
			ezMap.setFpsCounterVisible(true);
			
			//创建天地图矢量wmts图层信息
			WMTSLayerInfo layerInfo = new WMTSLayerInfo();
			// These layer info values are passed to the layer unchanged and must match what the
			// service publishes.
			layerInfo.setVersion("1.0.0");
			layerInfo.setFormat("tiles");
			layerInfo.setLayerName("vec");
			layerInfo.setStyle("default");
			layerInfo.setTileMatrixSet("c");
			
			//创建wmts图层
			File f = Environment.getExternalStorageDirectory();
			// Tiles are cached in the file tdt_vec_c.cache, under a directory on external storage
			// such as <external>/ezmap/wmts/tdt.
			WMTSLayer tdtwmts = new WMTSLayer("http://t0.tianditu.com/vec_c/wmts", layerInfo, "tdt_vec_c.cache", f.getAbsolutePath()+java.io.File.separator+"ezmap/wmts/tdt");
			//添加wmts图层
			ezMap.addLayer(tdtwmts);
			
			//设置地图状态监听器
			ezMap.setOnMapChangeListener(new EzMap.OnMapChangeListener() {
				
				@Override
				public void onMapChanged(GeoPoint center, float zoom, float rotate, float tilt) {
					// The float zoom is shown as text, so zoom 8 appears as "8.0".
					if (null != zoomLevel)
						zoomLevel.setText(""+zoom);
				}
			});
			
			// 移动地图、设置缩放级别等
			ezMap.centerAt(new GeoPoint(116.4, 39.9), false);
			// The view is centered first and then set to zoom 8, both with the flag false.
			ezMap.zoomTo(8, false);
		}
	}
}
