package com.zaltetia.android.maps.graphics;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;

import com.zaltetia.android.maps.MapView;
import com.zaltetia.android.maps.unit.GeoPoint;

/**
 * An ellipse inscribed in the screen rectangle spanned by two geographic corners. Both corners are
 * projected again on every draw.
 */
public class Oval extends Graphic {

	private Path path;
	private Path regionPath;
	private MapView mapView;

	private GeoPoint leftTop;
	private GeoPoint rightBottom;

	private Point leftTopPoint;
	private Point rightBottomPoint;

	/**
	 * 构建一个椭圆对象，由椭圆外接矩形的左上坐标点和右下坐标点确定；
	 * 
	 * @param leftTop
	 *            矩形左上角的点
	 * @param rightBottom
	 *            矩形右下角的点
	 * @param mapView
	 *            显示该椭圆的mapView
	 */
	public Oval(GeoPoint leftTop, GeoPoint rightBottom, MapView mapView) {
		super();

		this.leftTop = leftTop;
		this.rightBottom = rightBottom;

		this.path = new Path();
		this.regionPath = new Path();

		this.leftTopPoint = new Point();
		this.rightBottomPoint = new Point();
		
		this.graphicType = 400004;
		this.mapView = mapView;

	}

	/**
	 * 设置填充式样<br>
	 * 设置填充式样后，笔画宽度就失去了作用
	 * @param color 封闭图形内的填充色
	 * @return 该椭圆的引用
	 */
	public Oval fillColor(int color) {
		// Fill and stroke setters share one Paint, so whichever is called last decides the style.
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		return this;
	}

	/**设置线条宽度*/
	public Oval strokeWidth(float width) {
		if(mapView!=null){
			// The width is converted to pixels once, at the current zoom. When mapView is null,
			// the width is unchanged but the style still becomes STROKE.
			width = mapView.getProjection().metersToEquatorPixels(width); // 将一定长度的边框，在当前地图级别中转为本地边框
			paint.setStrokeWidth(width);
		}
		paint.setStyle(Paint.Style.STROKE);
		return this;
	}
	
	/**设置线条颜色*/
	public Oval strokeColor(int color) {
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		return this;
	}
	
	/**设置是否可见*/
	public Oval visible(boolean visible){
		this.visible = visible;
		return this;
	}
	
	/**设置显示层次*/
	public Oval zIndex(float zIndex){
		this.zIndex = zIndex;
		return this;
	}
	
	/**自定义画笔*/
	public Oval paint(Paint paint){
		// The Paint passed in is stored by reference. A null argument keeps the existing Paint.
		if(paint!=null){
			this.paint = paint;
		}
		return this;
	}
	
	/**设置该椭圆的图形名称*/
	public Oval setName(String name){
		this.name = name;
		return this;
	}
	
	/**设置graphic的经纬度点*/
	public Oval setGeoPoint(GeoPoint geoPoint) {
		this.geoPoint = geoPoint;
		return this;
	}
	
	/**获取外接矩形左上角的点坐标*/
	public GeoPoint get_Left_top() {
		return leftTop;
	}

	/**获取外接矩形右下角的点坐标*/
	public GeoPoint get_Right_bottom() {
		return rightBottom;
	}

	@Override
	public Path getPath() {
		// The same Path is reused and reset on each call, so a returned path is overwritten by the
		// next call. With a null mapView it stays empty.
		path.reset();
		if (mapView != null) {
			// 获取外接矩形到手机屏幕物理像素的坐标转换
			mapView.getProjection().toPixels(leftTop, leftTopPoint);
			mapView.getProjection().toPixels(rightBottom, rightBottomPoint);

			// The corners are used as projected, not reordered by size as Rectangle.getPath does.
			RectF ovalRect = new RectF(leftTopPoint.x, leftTopPoint.y,
					rightBottomPoint.x, rightBottomPoint.y);
			path.addOval(ovalRect, Path.Direction.CCW);
		}
		return path;
	}

	@Override
	public Path getRegionPath() {
		regionPath.reset();
		// An invisible oval yields an empty region and takes no touches. Bearing is applied here
		// but not in getPath: the oval is built unrotated and then turned about the view's
		// centre as the canvas is, since on a rotated map it is no longer spanned by two corners.
		if (visible && mapView != null) {
			mapView.getProjection().toPixels(leftTop, leftTopPoint);
			mapView.getProjection().toPixels(rightBottom, rightBottomPoint);
			RectF ovalRectF = new RectF(leftTopPoint.x, leftTopPoint.y,
					rightBottomPoint.x, rightBottomPoint.y);
			regionPath.addOval(ovalRectF, Path.Direction.CCW);
			Matrix rotation = new Matrix();
			rotation.setRotate(360.0f - mapView.getBearing(), mapView.getWidth() / 2, mapView.getHeight() / 2);
			regionPath.transform(rotation);
		}
		return regionPath;
	}

}
