/*
 * Base activity that reads the screen size in onCreate, passes it to the MapView registered
 * through setMapView, and forwards state saving, restoring and destruction to that view once it is
 * set. Each onResume checks the license path stored by initLisence and shows a dialog when it is
 * blank.
 */
package com.zaltetia.android.maps;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.zaltetia.android.maps.license.LicenseHelper;
import com.zaltetia.android.maps.unit.Ut;

/**
 * <b>功能描述: 接入工程中的 MapActivity 需要继承此类</b>
 */
public class MapActivity extends Activity {
	private String licensePaht;
	private MapView mapView;
	private int width, height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 创建地图控件
		createMap();
	}

	public void initLisence(String lisencePath) {
		this.licensePaht = lisencePath;
	}

	/**
	 * If reading the display fails, width and height keep their previous values, which are 0
	 * before the first successful read.
	 */
	private void createMap() {
		try {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			width = dm.widthPixels;
			height = dm.heightPixels;
		} catch (Exception e) {
			// 获取屏幕尺寸失败时保留原有宽高
		}
	}

	/**
	 * 请勿调用此方法
	 * 
	 * @param e
	 */
	void setMapView(MapView e) {
		mapView = e;
		// Uses the size captured in onCreate, so a view registered before onCreate would be
		// initialised with 0 by 0.
		mapView.initMapView(width, height);
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		if (mapView != null) {
			mapView.onRestoreInstanceState(state);
		}
		super.onRestoreInstanceState(state);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mapView!=null){
			mapView.destroy();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// 校验许可文件
		if (licensePaht != null && licensePaht.trim().length() > 0) {
			LicenseHelper.verifyLicenseFile(this, licensePaht);
		} else {
			Ut.showDialog(this, "请配置许可文件路径！");
		}
		super.onResume();
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

}
