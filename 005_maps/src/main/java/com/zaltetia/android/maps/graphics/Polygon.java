/*
 * A closed map polygon built from an ordered list of geographic points, which may be appended one
 * at a time, as varargs or from any Iterable. getPath projects the points without bearing and
 * joins them in list order for drawing. getRegionPath does the same with the view's bearing for
 * touch tests, and both close back to the first point. Style setters change the inherited paint,
 * so the last style call wins.
 */
package com.zaltetia.android.maps.graphics;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.zaltetia.android.maps.MapView;
import com.zaltetia.android.maps.exception.InsufficientPointsException;
import com.zaltetia.android.maps.unit.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 多边形，由一系列首尾相连的点构成的封闭图形
 */
public class Polygon extends Graphic {

	private List<GeoPoint> points;
	private Path path;
	private Path regionPath;
	private MapView mapView;
	private Point screenPoint;

	/** 构造函数，一个MapView引用 */
	public Polygon(MapView mapView) {
		super();
		points = new ArrayList<GeoPoint>();
		path = new Path();
		regionPath = new Path();
		screenPoint = new Point();
		this.graphicType = 300003;

		this.mapView = mapView;
	}

	/** 构造函数，一组地理点, 一个MapView引用 */
	public Polygon(List<GeoPoint> points, MapView mapView) {
		super();
		// The caller's list is stored as is, so later add calls change that list and outside
		// changes show up in the next path.
		this.points = points;
		path = new Path();
		regionPath = new Path();
		screenPoint = new Point();
		this.graphicType = 300003;
		
		this.mapView = mapView;
	}

	/**添加点*/
	public Polygon add(GeoPoint geoPoint) {
		points.add(geoPoint);
		return this;
	}

	/**添加点*/
	public Polygon add(GeoPoint... geoPoints) {
		for (GeoPoint geoPoint : geoPoints) {
			points.add(geoPoint);
		}
		return this;
	}

	/** 可以使用List或者Set构建 */
	public Polygon add(Iterable<GeoPoint> geoPointIteration) {
		for (GeoPoint geoPoint : geoPointIteration) {
			points.add(geoPoint);
		}
		return this;
	}

	/**设置线条宽度，默认实心无边框*/
	public Polygon strokeWidth(float width) {
		if(mapView!=null){
			// Width is converted at the current zoom only. Without a map view it is left as is,
			// yet the style below still becomes stroke.
			width = mapView.getProjection().metersToEquatorPixels(width); // 将一定长度的边框，在当前地图级别中转为本地边框
			paint.setStrokeWidth(width);
		}
		paint.setStyle(Paint.Style.STROKE);
		return this;
	}

	/**设置内部填充色*/
	public Polygon fillColor(int color) {
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		return this;
	}

	/**设置轮廓线条颜色*/
	public Polygon strokeColor(int color) {
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		return this;
	}
	
	/**自定义画笔*/
	public Polygon paint(Paint paint){
		if(paint!=null){
			this.paint = paint;
		}
		return this;
	}
	
	/**该多边形的图形名称*/
	public Polygon setName(String name){
		this.name = name;
		return this;
	}
	
	/**设置graphic的经纬度点*/
	public Polygon setGeoPoint(GeoPoint geoPoint) {
		this.geoPoint = geoPoint;
		return this;
	}
	
	/**设置是否可见*/
	public Polygon visible(boolean visible){
		this.visible = visible;
		return this;
	}
	
	/**设置显示层次*/
	public Polygon zIndex(float level){
		this.zIndex = level;
		return this;
	}

	/**得到所有的点*/
	public List<GeoPoint> getPoints() {
		return points;
	}

	@Override
	public Path getPath() {
		path.reset();
		int size = points.size();
		if (size < 3) // 至少需要3个点才能构成一个多边形
		{
			// Too few points is only reported by printing a stack trace. Nothing is thrown and the
			// reset, empty path is returned, so two points draw nothing.
			new InsufficientPointsException("至少需要3个点才能构成一个多边形，请确认点的个数")
					.printStackTrace();
		} else {
			if(mapView!=null){
				mapView.getProjection().toPixels(points.get(0), screenPoint);
				path.moveTo(screenPoint.x, screenPoint.y);
				for (int i = 1; i < size; i++) {
					mapView.getProjection().toPixels(points.get(i), screenPoint);
					path.lineTo(screenPoint.x, screenPoint.y);
				}
				path.close();
			}
		}
		return path;
	}

	@Override
	public Path getRegionPath() {
		regionPath.reset();
		// Unlike getPath this needs only one point. Two points give a closed back-and-forth line,
		// which encloses no area.
		if(visible && mapView!=null && !points.isEmpty()){
			int size = points.size();
			mapView.getProjection().toPixels(points.get(0), screenPoint,mapView.getBearing());
			regionPath.moveTo(screenPoint.x, screenPoint.y);
			for(int i = 1; i < size; i++){
				mapView.getProjection().toPixels(points.get(i), screenPoint,mapView.getBearing());
				regionPath.lineTo(screenPoint.x, screenPoint.y);
			}
			regionPath.close();
		}
		return regionPath;
	}

}
