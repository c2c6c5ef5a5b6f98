package com.zaltetia.android.maps.graphics;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;

import com.zaltetia.android.maps.MapView;
import com.zaltetia.android.maps.unit.GeoPoint;

/**表示一个矩形*/
public class Rectangle extends Graphic {

	/**矩形是否圆角*/
	private boolean rounded;
	/**圆角在x轴方向的半径*/
	private float rx = 10;
	/**圆角在y轴方向的半径*/
	private float ry = 10;

	private Path path;
	private Path regionPath;
	private MapView mapView;

	/** 矩形左上角的点 */
	private GeoPoint leftTop;
	/** 矩形右下角的点 */
	private GeoPoint rightBottom;

	/** 左上角点的屏幕坐标 */
	private Point leftTopPoint;
	/** 右下角点的屏幕坐标 */
	private Point rightBottomPoint;

	/**
	 * 构建出一个无圆角的矩形
	 * 
	 * @param leftTop
	 *            表示矩形左上角的点经纬度，通过左上角和右下角的点可以构建一个矩形，进而得到一个确定的经纬度范围；
	 * @param rightBottom
	 *            表示矩形右下角的点经纬度
	 * @param mapView
	 *            显示该矩形的mapView
	 */
	public Rectangle(GeoPoint leftTop, GeoPoint rightBottom, MapView mapView) {
		super();
		this.leftTop = leftTop;
		this.rightBottom = rightBottom;
		// rounded selects the rounded form in getPath. Here rx and ry keep their default of 10 but
		// are not used.
		rounded = false;
		
		path = new Path();
		regionPath = new Path();

		leftTopPoint = new Point();
		rightBottomPoint = new Point();
		
		this.graphicType = 500005;
		this.mapView = mapView;
	}

	/**
	 * 构建出一个四个角均为圆角的矩形
	 * 
	 * @param leftTop
	 *            表示矩形左上角的点经纬度，通过左上角和右下角的点可以构建一个矩形，进而得到一个确定的经纬度范围；
	 * @param rightBottom
	 *            表示矩形右下角的点经纬度
	 * @param rx
	 *            圆角在x轴方向的半径
	 * @param ry
	 *            圆角在y轴方向的半径
	 * @param mapView
	 *            显示该矩形的mapView
	 */
	public Rectangle(GeoPoint leftTop, GeoPoint rightBottom, float rx, float ry,
			MapView mapView) {
		super();

		this.leftTop = leftTop;
		this.rightBottom = rightBottom;

		this.rx = rx;
		this.ry = ry;
		// rx and ry are passed straight to addRoundRect as screen pixels. Unlike strokeWidth, they
		// are not converted from meters.
		rounded = true;
		
		this.path = new Path();
		this.regionPath = new Path();

		this.leftTopPoint = new Point();
		this.rightBottomPoint = new Point();
		
		this.graphicType = 500005;
		this.mapView = mapView;
	}

	/**
	 * 设置填充式样<br>
	 * 设置填充式样后，笔画宽度就失去了作用
	 * @param color 封闭图形内的填充色
	 * @return 该矩形的引用
	 */
	public Rectangle fillColor(int color) {
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		return this;
	}

	/**设置线条宽度*/
	public Rectangle strokeWidth(float width) {
		if(mapView!=null){
			// The width is converted to pixels at the current zoom only. With a null mapView it is
			// left as is, but the style still becomes STROKE.
			width = mapView.getProjection().metersToEquatorPixels(width); // 将一定长度的边框，在当前地图级别中转为本地边框
			paint.setStrokeWidth(width);
		}
		paint.setStyle(Paint.Style.STROKE);
		return this;
	}
	
	/**设置线条颜色*/
	public Rectangle strokeColor(int color) {
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		return this;
	}
	
	/**自定义画笔*/
	public Rectangle paint(Paint paint){
		// The Paint passed in is stored by reference. A null argument keeps the existing Paint.
		if(paint!=null){
			this.paint = paint;
		}
		return this;
	}
	
	/**该矩形的图形名称*/
	public Rectangle setName(String name){
		this.name = name;
		return this;
	}
	
	/**设置graphic的经纬度点*/
	public Rectangle setGeoPoint(GeoPoint geoPoint) {
		this.geoPoint = geoPoint;
		return this;
	}
	
	/**设置是否可见*/
	public Rectangle visible(boolean visible){
		this.visible = visible;
		return this;
	}
	
	/**设置显示层次*/
	public Rectangle zIndex(float zIndex){
		this.zIndex = zIndex;
		return this;
	}

	/**获取矩形左上角的点坐标*/
	public GeoPoint getLeft_top() {
		return leftTop;
	}

	/**获取矩形右下角的点坐标*/
	public GeoPoint getRight_bottom() {
		return rightBottom;
	}

	/**圆角在x轴方向的半径*/
	public float getRx() {
		return rx;
	}

	/**圆角在y轴方向的半径*/
	public float getRy() {
		return ry;
	}

	/**矩形是否圆角*/
	public boolean isFlag() {
		return rounded;
	}
	
	@Override
	public Path getPath() {
		
		// The same Path is reset and refilled on each call, so a returned path is overwritten by
		// the next call.
		path.reset();
		if (mapView != null) {
			// 获取该矩形到手机屏幕物理像素的坐标转换
			mapView.getProjection().toPixels(leftTop, leftTopPoint);
			mapView.getProjection().toPixels(rightBottom, rightBottomPoint);
			// 按坐标大小排列矩形的边
			RectF rectF = new RectF(Math.min(leftTopPoint.x,rightBottomPoint.x),
									Math.min(leftTopPoint.y, rightBottomPoint.y),
									Math.max(leftTopPoint.x, rightBottomPoint.x),
									Math.max(leftTopPoint.y, rightBottomPoint.y));
			// The corners are sorted by min/max first, so a swapped pair still gives a valid
			// rectangle. For example, projected corners (300,50) and (100,200) become
			// RectF(100,50,300,200).
			if(rounded){
				//得到一个圆角矩形
				path.addRoundRect(rectF, rx, ry, Path.Direction.CCW);
			}else{
				//直角矩形
				path.addRect(rectF, Path.Direction.CCW);
			}
			// The rectangle is already a closed contour, so close() adds no visible edge.
			path.close();
		}
		return path;
	}

	@Override
	public Path getRegionPath() {
		regionPath.reset();
		// A hidden rectangle gives an empty region and takes no touches. The corners here are used
		// as projected with bearing and are not reordered. On a rotated map the rectangle is no
		// longer a box spanned by two corners, so the outline runs through all four.
		if(visible && mapView!=null){
			// 获取该矩形到手机屏幕物理像素的坐标转换
			mapView.getProjection().toPixels(leftTop, leftTopPoint,mapView.getBearing());
			mapView.getProjection().toPixels(rightBottom, rightBottomPoint,mapView.getBearing());
			Point rightTopPoint = mapView.getProjection().toPixels(new GeoPoint(rightBottom.getLongitude(), leftTop.getLatitude()), null, mapView.getBearing());
			Point leftBottomPoint = mapView.getProjection().toPixels(new GeoPoint(leftTop.getLongitude(), rightBottom.getLatitude()), null, mapView.getBearing());
			regionPath.moveTo(leftTopPoint.x, leftTopPoint.y);
			regionPath.lineTo(rightTopPoint.x, rightTopPoint.y);
			regionPath.lineTo(rightBottomPoint.x, rightBottomPoint.y);
			regionPath.lineTo(leftBottomPoint.x, leftBottomPoint.y);
			regionPath.close();
		}
		return regionPath;
	}

}
