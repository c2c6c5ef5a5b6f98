/*
 * A map circle given by a geographic centre and a radius in meters, turned into screen paths
 * through the map view's projection. The chained setters change the paint inherited from Graphic,
 * so the style left on it comes from whichever of fillColor, strokeWidth or strokeColor ran last.
 * getPath projects without bearing for drawing, while getRegionPath projects with the view's
 * bearing for touch tests. Both rebuild a reused Path and scratch Point on every call, so a
 * returned path changes when either method is called again.
 */
package com.zaltetia.android.maps.graphics;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.zaltetia.android.maps.MapView;
import com.zaltetia.android.maps.unit.GeoPoint;

/**
 * 圆形、地理空间上指定一个中心点，指定一个半径(单位为米)来构成一个圆
 */
public class Circle extends Graphic {

	private Path path;
	private Path regionPath;
	private MapView mapView;
	private float radius = 20.0f; // 单位为米
	private GeoPoint center;
	private Point screenPoint;

	public Circle(GeoPoint center, float radius, MapView mapView) {
		super();
		this.mapView = mapView;
		this.center = center;
		this.radius = radius;

		path = new Path();
		regionPath = new Path();
		screenPoint = new Point();
		
		this.graphicType = 100001;
	}

	/**
	 * 设置填充式样
	 * @param color 填充颜色
	 * @return 当前正在使用的Circle引用
	 */
	public Circle fillColor(int color) {
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		return this;
	}

	/**
	 * 设置轮廓线宽，设置此属性后，style属性被强制改为stroke
	 * @param width 轮廓线宽（米）
	 * @return 当前正在使用的Circle引用
	 */
	public Circle strokeWidth(float width) {
		// 设置边框
		paint.setStyle(Paint.Style.STROKE); // 设置为不填充
		if (mapView != null) {
			// The pixel width is fixed at the zoom in effect now, and a later zoom change does not
			// rescale it. With no map view the width stays unchanged, though the style above still
			// becomes stroke.
			width = mapView.getProjection().metersToEquatorPixels(width); // 将一定长度的边框，在当前地图级别中转为本地边框
			paint.setStrokeWidth(width);
		}
		return this;
	}

	/**设置圆线条颜色*/
	public Circle strokeColor(int color) {
		// 设置边框的颜色
		paint.setColor(color);
		// 设置为不填充
		paint.setStyle(Paint.Style.STROKE);
		return this;
	}

	/**设置画笔*/
	public Circle paint(Paint paint) {
		// A null paint is ignored and the current paint is kept.
		if(paint!=null){
			this.paint = paint;
		}
		return this;
	}

	/**设置是否可见*/
	public Circle visible(boolean visible) {
		this.visible = visible;
		return this;
	}

	/**设置层次*/
	public Circle zIndex(float zIndex) {
		this.zIndex = zIndex;
		return this;
	}
	
	/**设置圆的中心点*/
	public Circle setCenter(GeoPoint center) {
		this.center = center;
		return this;
	}

	/**设置graphic的经纬度点*/
	public Circle setGeoPoint(GeoPoint geoPoint) {
		this.geoPoint = geoPoint;
		return this;
	}
	
	/**设置几何图形名称*/
	public Circle setName(String name){
		this.name = name;
		return this;
	}

	/**设置圆的半径,概念上是地理半径*/
	public Circle setRadius(float radius) {
		this.radius = radius;
		return this;
	}

	/**获取圆心经纬度位置*/
	public GeoPoint getCenter() {
		return center;
	}

	/**获取圆的半径*/
	public float getRadius() {
		return radius;
	}

	@Override
	public Path getPath() {
		path.reset();
		if (mapView != null) {
			mapView.getProjection().toPixels(center, screenPoint);
			// The radius is reconverted on each call, so 20 meters becomes however many pixels 20
			// meters span at the equator at the current zoom.
			float radiusPixels = mapView.getProjection().metersToEquatorPixels(
					radius);
			path.addCircle(screenPoint.x, screenPoint.y, radiusPixels,
					Path.Direction.CW);
		}
		return path;
	}

	@Override
	public Path getRegionPath() {
		regionPath.reset();
		// A hidden circle or a missing map view yields an empty region, so it takes no touches.
		if(visible && mapView!=null){
			mapView.getProjection().toPixels(center, screenPoint,mapView.getBearing());
			float radiusPixels = mapView.getProjection().metersToEquatorPixels(radius);
			regionPath.addCircle(screenPoint.x, screenPoint.y, radiusPixels,
					Path.Direction.CW);
		}
		return regionPath;
	}

}
