/*
 * An open map line through an ordered list of geographic points. getPath projects them without
 * bearing and joins them in order without closing, for drawing. getRegionPath projects each pair
 * of neighbouring points with the view's bearing and merges a touchable outline around each
 * segment. getPaint forces the stroke style on every fetch, so the line is not drawn filled even
 * if a fill paint is passed in.
 */
package com.zaltetia.android.maps.graphics;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.zaltetia.android.maps.MapView;
import com.zaltetia.android.maps.unit.GeoPoint;
import com.zaltetia.android.maps.unit.LineOutline;

import java.util.ArrayList;
import java.util.List;

/**
 * 连接线，用于地图上标注线路信息；<br>
 * 由一系列经纬度确定的点连接而成<br>
 * 可设置画笔的宽度、颜色以及显示层次
 */
public class Polyline extends Graphic {

	private List<GeoPoint> points;
	private Path path;
	private Path regionPath;
	private MapView mapView;
	private Point screenPoint;
	private Point screenPoint2;

	/** 构造函数，一个MapView引用 */
	public Polyline(MapView mapView) {
		super();
		points = new ArrayList<GeoPoint>();
		path = new Path();
		regionPath = new Path();
		screenPoint = new Point();
		screenPoint2 = new Point();
		this.graphicType = 200002;
		
		this.mapView = mapView;
	}

	/** 构造函数，一组地理点, 一个MapView引用 */
	public Polyline(List<GeoPoint> points, MapView mapView) {
		super();
		// The given list is kept by reference, so adds and outside edits share it.
		this.points = points;
		path = new Path();
		regionPath = new Path();
		screenPoint = new Point();
		screenPoint2 = new Point();
		this.graphicType = 200002;
		
		this.mapView = mapView;
	}

	/**添加点*/
	public Polyline add(GeoPoint geoPoint) {
		points.add(geoPoint);
		return this;
	}

	/**添加点*/
	public Polyline add(GeoPoint... geoPoints) {
		for (GeoPoint geoPoint : geoPoints) {
			points.add(geoPoint);
		}
		return this;
	}

	/** 可以使用List或者Set构建 */
	public Polyline add(Iterable<GeoPoint> geoPointIteration) {
		for (GeoPoint geoPoint : geoPointIteration) {
			points.add(geoPoint);
		}
		return this;
	}

	/**设置线条宽度*/
	public Polyline strokeWidth(float width) {
		if(mapView!=null){
			// Width is converted once at the current zoom and does not follow later zoom changes.
			// The style is not set here because getPaint applies stroke.
			width = mapView.getProjection().metersToEquatorPixels(width); // 将一定长度的边框，在当前地图级别中转为本地边框
			paint.setStrokeWidth(width);
		}
		return this;
	}

	/**设置轮廓线条颜色*/
	public Polyline strokeColor(int color) {
		paint.setColor(color);
		return this;
	}
	
	/**自定义画笔*/
	public Polyline paint(Paint paint){
		if(paint!=null){
			this.paint = paint;
		}
		return this;
	}
	
	/**设置是否可见*/
	public Polyline visible(boolean visible){
		this.visible = visible;
		return this;
	}

	@Override
	public Paint getPaint() {
		paint.setStyle(Paint.Style.STROKE);
		return super.getPaint();
	}
	
	/**该线的图形名称*/
	public Polyline setName(String name){
		this.name = name;
		return this;
	}
	
	/**设置graphic的经纬度点*/
	public Polyline setGeoPoint(GeoPoint geoPoint) {
		this.geoPoint = geoPoint;
		return this;
	}
	
	/**设置显示层次*/
	public Polyline zIndex(int level){
		// The int level is widened into the float zIndex field.
		this.zIndex = level;
		return this;
	}

	/**得到所有的点*/
	public List<GeoPoint> getPoints() {
		return points;
	}

	@Override
	public Path getPath() {
		int size = points.size();
		path.reset();
		// An empty list gives an empty path, and a single point gives only a move with no visible
		// segment.
		if(mapView!=null && size > 0){
			mapView.getProjection().toPixels(points.get(0), screenPoint);
			path.moveTo(screenPoint.x, screenPoint.y);
			for (int i = 1; i < size; i++) {
				mapView.getProjection().toPixels(points.get(i), screenPoint);
				path.lineTo(screenPoint.x, screenPoint.y);
			}
		}
		return path;
	}

	@Override
	public Path getRegionPath() {
		regionPath.reset();
		if(visible && mapView!=null){
			int size = points.size();
	
			// 每一段线段构建一个可触摸的外轮廓区域
			for(int i = 0; i < size - 1; i++){
				mapView.getProjection().toPixels(points.get(i), screenPoint,mapView.getBearing());
				mapView.getProjection().toPixels(points.get(i + 1), screenPoint2,mapView.getBearing());
				regionPath.addPath(LineOutline.buildPath(screenPoint.x, screenPoint.y, screenPoint2.x, screenPoint2.y));
			}
		}
		return regionPath;
	}

}
