/*
 * Shows the device location as a marker plus an accuracy circle, both built from one GeoPoint.
 * setLocation drives everything: it accepts a fix only when the layer is attached to a map surface
 * with known spatial references and a valid center. It then converts the accuracy from meters to
 * degrees for the circle radius and projects the WGS84 longitude and latitude into the map's
 * spatial reference. It writes the result into the position and, in FOLLOWING mode, recenters the
 * map. draw renders the marker and circle through the shared GraphicRenderer.
 */
package com.zaltetia.android.maps.v3.layers;

import android.graphics.Color;
import android.location.Location;

import com.zaltetia.android.maps.v3.EzMap;
import com.zaltetia.android.maps.v3.MapSurfaceView;
import com.zaltetia.android.maps.v3.RenderContext;
import com.zaltetia.android.maps.v3.geometry.Envelope;
import com.zaltetia.android.maps.v3.geometry.GeoPoint;
import com.zaltetia.android.maps.v3.geometry.GeometryEngine;
import com.zaltetia.android.maps.v3.geometry.SpatialReference;
import com.zaltetia.android.maps.v3.graphics.BitmapDescriptor;
import com.zaltetia.android.maps.v3.graphics.BitmapDescriptorFactory;
import com.zaltetia.android.maps.v3.graphics.Circle;
import com.zaltetia.android.maps.v3.graphics.GraphicRenderer;
import com.zaltetia.android.maps.v3.graphics.Marker;

/**
 * 实现移动定位图层
 */
public final class MyLocationLayer extends Layer {
	// 点对象
	private Marker marker = null;
	// 精度圆对象
	private Circle accuracyCircle = null;
	// 位置点
	private GeoPoint position = null;
	// 最后一个位置
	private Location lastLocation = null;
	// 定位模式
	private LocationMode locationMode = LocationMode.NORMAL;
	
	/**
	 * 移动定位模式枚举（跟随／正常方式）
	 */
	public enum LocationMode {
		// 地图中心跟随位置移动
		FOLLOWING,
		// 正常方式
		NORMAL;
	};

	/**
	 * 构造函数，使用默认图标，图标锚点(0.5f,0.5f)，精度圆填充半透明的蓝色，线宽为2的蓝色边框。
	 */
	public MyLocationLayer() {
		this(BitmapDescriptorFactory.fromAsset("marker_gps_default.png"), Color
				.argb(50, 0, 0, 255), Color.argb(255, 0, 0, 255), 2);
	}

	/**
	 * 构造函数
	 * 
	 * @param icon 图标资源
	 * @param fillColor 精度圆填充颜色
	 * @param strokeColor 边框颜色
	 * @param strokeWidth 边框宽度
	 */
	public MyLocationLayer(BitmapDescriptor icon, int fillColor,
			int strokeColor, int strokeWidth) {
		super();

		// The position stays at (0, 0) until the first accepted setLocation call; the same object
		// is handed to both the marker and the circle.
		this.position = new GeoPoint(0.0, 0.0);
		this.marker = new Marker(this.position, icon, 0.5f, 0.5f);
		// The radius starts at 0.0 and is only set once a location with an accuracy arrives.
		this.accuracyCircle = new Circle(this.position, 0.0, fillColor,
				strokeColor, strokeWidth);
		// Runs before any listener can be set, so the LAYER_LOADED callback in initLayer finds no
		// listener when called from here.
		this.initLayer();
	}

	@Override
	protected void draw(RenderContext context) {
		GraphicRenderer graphicRenderer = GraphicRenderer.getInstance();
		if (this.marker != null) {
			// The marker is drawn before the accuracy circle.
			graphicRenderer.drawGraphic(this.marker, context);
		}

		if (this.accuracyCircle != null) {
			graphicRenderer.drawGraphic(this.accuracyCircle, context);
		}
	}
	
	/**
	 * Nothing to do here; the layer changes only through setLocation and the setters.
	 */
	@Override
	protected void update(RenderContext context) {
	}

	@Override
	protected void initLayer() {
		// 产生图层ID
		long id = this.getID();
		// An ID of zero or less means none has been created yet, so repeated initLayer calls keep
		// the first ID.
		if (id <= 0) {
			this.createID();
		}

		// Incoming fixes are treated as WGS84 degrees, and the full extent covers the whole globe.
		this.setDefaultSpatialReference(SpatialReference.create(SpatialReference.WKID_WGS84));
		this.setFullExtent(new Envelope(-180.0, -90.0, 180.0, 90.0));

		EzMap.OnStatusChangeListener onStatusChangeListener =  this.getStatusChangeListener();
		if (onStatusChangeListener != null) {
			onStatusChangeListener.onStatusChanged(EzMap.OnStatusChangeListener.STATUS.LAYER_LOADED);
		}
	}

	/**
	 * 请求重新绘制地图。
	 */
	public void refresh() {
		MapSurfaceView mapSurface = this.getMapSurface();
		if (mapSurface != null) {
			mapSurface.scheduleRender(false);
		}
	}

	/**
	 * 得到最近一次设置的位置参数。
	 * 
	 * @return 当前位置参数
	 */
	public Location getLocation() {
		return this.lastLocation;
	}

	/**
	 * 设置默认图标
	 * 
	 * @param icon 默认图标
	 */
	public void setIcon(BitmapDescriptor icon) {
		// 图标为空时不处理
		if (null == icon) {
			// A null icon leaves the current marker icon in place.
			return;
		}

		if (this.marker != null) {
			this.marker.setIcon(icon);
		}
	}

	/**
	 * 设置位置参数，修改位置点的位置和精度圈的半径。
	 * 
	 * @param location 位置参数
	 */
	public void setLocation(Location location) {
		if (location == null) {
			// Each early return leaves lastLocation and the drawn position unchanged.
			return;
		}

		MapSurfaceView mapSurface = this.getMapSurface();
		if (mapSurface == null) {
			return;
		}

		SpatialReference mapSR = mapSurface.getSpatialReference();
		SpatialReference wkt = this.getDefaultSpatialReference();
		if (mapSR == null || wkt == null) {
			return;
		}

		/*查找地图中心点*/
		GeoPoint center = mapSurface.getCenter();
		if (center == null || !center.isValid()) {
			return;
		}

		this.lastLocation = location;
		double x = location.getLongitude();
		double y = location.getLatitude();
		
		// 修改精度圈半径
		if (this.accuracyCircle != null) {
			this.accuracyCircle.setCenter(this.position);
			double accuracy = location.getAccuracy();
			// The map surface converts the accuracy from meters to degrees, the unit the circle
			// radius is set in.
			accuracy = mapSurface.metersToDegrees(accuracy);
			this.accuracyCircle.setRadius(accuracy);
		}

		// Projection runs only when the map's SRID differs. If it gives no point, the marker keeps
		// its old position, but lastLocation and the circle radius are already updated.
		if (mapSR.getSRID() != wkt.getSRID()) {
			// Example: with the map also in WGS84, no projection runs, so a fix at longitude 116.4
			// and latitude 39.9 puts the position at x=116.4, y=39.9.
			GeoPoint projected = GeometryEngine.project(new GeoPoint(x, y), wkt, mapSR);
			if (projected == null) {
				return;
			}
			x = projected.getX();
			y = projected.getY();
		}

		// Coordinates are written in place into the existing position object rather than replacing
		// it.
		this.position.getCoordinate().x = x;
		this.position.getCoordinate().y = y;

		// 修改点在地图上的位置
		if (this.marker != null) {

			this.marker.setPosition(this.position);
		}

		// 根据地图移动模式移动地图中心点
		switch (this.locationMode) {
		case FOLLOWING:
			// Recenters on every accepted fix; in NORMAL mode the view is left where the user put
			// it.
			mapSurface.setCenter(this.position, false);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置精度圆的填充颜色。
	 * 
	 * @param fillColor 颜色值，32-bit aRGB数据：0xAARRGGBB， 分别表示透明度，红，绿和蓝。 0为完全透明，0xFF为完全不透明。
	 */
	public void setFillColor(int fillColor) {
		if (this.accuracyCircle != null) {
			this.accuracyCircle.setFillColor(fillColor);
		}
	}

	/**
	 * 设置精度圆的边框颜色。
	 * 
	 * @param strokeColor 边框颜色，32-bit aRGB数据：0xAARRGGBB， 分别表示透明度，红，绿和蓝。 0为完全透明，0xFF为完全不透明。
	 */
	public void setStrokeColor(int strokeColor) {
		if (this.accuracyCircle != null) {
			this.accuracyCircle.setStrokeColor(strokeColor);
		}
	}

	/**
	 * 设置精度圆的边框宽度。
	 * 
	 * @param strokeWidth 宽度
	 */
	public void setStrokeWidth(int strokeWidth) {
		if (this.accuracyCircle != null) {
			this.accuracyCircle.setStrokeWidth(strokeWidth);
		}
	}

	/**
	 * 设置移动定位的模式：跟随模式和普通模式。
	 *  
	 * @param locationMode 定位模式
	 */
	public void setMode(LocationMode locationMode) {
		if (locationMode == null) {
			// A null mode is ignored and the previous mode is kept.
			return;
		}

		this.locationMode = locationMode;
	}
}
