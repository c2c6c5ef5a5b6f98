/*
 * Map graphic whose geometry is a polygon around a center point. Center, radius (in meters) and a
 * segment count of 360 go to GeometryFactory.createCircle, and the returned border becomes the
 * polygon. setCenter and setRadius rebuild it. Colors and stroke width live in the
 * SimpleFillSymbol and its optional outline line symbol. When no outline exists, the fill color
 * also serves as the stroke color.
 */
package com.zaltetia.android.maps.v3.graphics;

import com.zaltetia.android.maps.v3.geometry.Coordinate;
import com.zaltetia.android.maps.v3.geometry.GeoPoint;
import com.zaltetia.android.maps.v3.geometry.GeometryFactory;
import com.zaltetia.android.maps.v3.symbol.LineSymbol;
import com.zaltetia.android.maps.v3.symbol.SimpleFillSymbol;
import com.zaltetia.android.maps.v3.symbol.SimpleLineSymbol;

/**
 * <p>圆形覆盖物</p>
 */
public class Circle extends Graphic {

	private static final long serialVersionUID = 1L;

	/**
	 * <p>创建覆盖层时，初始化颜色</p>
	 * @param circleCenter 圆心坐标
	 * @param circleRadius 半径（米）
	 * @param fillColor 填充颜色
	 * @param strokeColor 边界颜色
	 * @param strokeWidth 边界宽度
	 */
	public Circle(GeoPoint circleCenter, double circleRadius, int fillColor, int strokeColor, int strokeWidth) {
		// Delegates to the fill-only constructor and then attaches an outline. The cast relies on
		// that constructor installing a SimpleFillSymbol.
		this(circleCenter, circleRadius, fillColor);

		((SimpleFillSymbol)symbol).setOutline(new SimpleLineSymbol(strokeColor, strokeWidth));
	}

	/**
	 * <p>创建覆盖层时，初始化填充颜色</p>
	 * @param circleCenter 圆心坐标
	 * @param circleRadius 半径（米）
	 * @param fillColor 填充颜色
	 */
	public Circle(GeoPoint circleCenter, double circleRadius, int fillColor) {

		// The geometry is null when super runs. rebuildGeometry fills it in only after center and
		// radius are set.
		super(null, new SimpleFillSymbol(fillColor, SimpleFillSymbol.STYLE.SOLID));

		center = circleCenter;
		radius = circleRadius;

		//建立面几何体
		rebuildGeometry();
	}

	/**
	 * <p>获取圆心坐标</p>
	 */
	public GeoPoint getCenter() {
		return center;
	}

	/**
	 * <p>获取填充颜色</p>
	 */
	public int getFillColor() {
		return ((SimpleFillSymbol)symbol).getColor();
	}

	/**
	 * <p>获取半径（米）</p>
	 */
	public double getRadius() {
		return radius;
	}

	/**
	 * <p>获取边界颜色</p>
	 */
	public int getStrokeColor() {

		int strokeColor;

		// Without an outline, the fill color is reported as the stroke color, the same color
		// setStrokeWidth uses when it has to create an outline.
		LineSymbol outline = ((SimpleFillSymbol)symbol).getOutline();
		if(outline!=null) {
			strokeColor = outline.getColor();
		}
		else {
			strokeColor = ((SimpleFillSymbol)symbol).getColor();
		}

		return strokeColor;
	}

	/**
	 * <p>获取边界宽度</p>
	 */
	public int getStrokeWidth() {

		// 0 means no outline has been set.
		int strokeWidth = 0;

		LineSymbol outline = ((SimpleFillSymbol)symbol).getOutline();
		if(outline!=null) {
			// The float width is truncated, so 2.7 is reported as 2.
			strokeWidth = (int)outline.getWidth();
		}

		return strokeWidth;
	}

	/**
	 * <p>设置圆心坐标</p>
	 * @param circleCenter 地理坐标
	 */
	public void setCenter(GeoPoint circleCenter) {
		center = circleCenter;

		//建立面几何体
		rebuildGeometry();
	}

	/**
	 * <p>设置填充颜色</p>
	 * @param color 填充颜色
	 */
	public void setFillColor(int color) {
		((SimpleFillSymbol)symbol).setColor(color);
	}

	/**
	 * <p>设置半径（米）</p>
	 * @param circleRadius 半径（米）
	 */
	public void setRadius(double circleRadius) {
		radius = circleRadius;

		//建立面几何体
		rebuildGeometry();
	}

	/**
	 * <p>设置边界颜色</p>
	 * @param color 边界颜色
	 */
	public void setStrokeColor(int color) {

		LineSymbol outline = ((SimpleFillSymbol)symbol).getOutline();
		if(outline==null) {
			// The first stroke-color call creates an outline with width 1.0.
			outline = new SimpleLineSymbol(color, 1.0f);
		}

		outline.setColor(color);

		((SimpleFillSymbol)symbol).setOutline(outline);
	}

	/**
	 * <p>设置边界宽度</p>
	 * @param width 边界宽度
	 */
	public void setStrokeWidth(int width) {

		LineSymbol outline = ((SimpleFillSymbol)symbol).getOutline();
		if(outline==null) {
			//用填充颜色作为边界颜色
			outline = new SimpleLineSymbol(((SimpleFillSymbol)symbol).getColor(), 1.0f);
		}

		outline.setWidth(width);

		((SimpleFillSymbol)symbol).setOutline(outline);
	}
	
	/**
	 * Exceptions, such as those caused by a null center, are printed and leave the previous
	 * geometry in place, so the polygon can fall out of step with center and radius.
	 */
	private void rebuildGeometry() {
		try {
			// The factory is created on first use and reused by every later rebuild.
			if(geometryFactory==null) {
				geometryFactory = new GeometryFactory();
			}
			
			//创建圆周坐标
			Coordinate[] circleBorderCoordinates = geometryFactory.createCircle(center.getCoordinate(), radius, segments);
			//设置面几何体
			geometry = geometryFactory.createPolygon(circleBorderCoordinates);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}


	private GeoPoint center = null;
	private double radius = 0;
	/**
	 * The number of segments passed to createCircle for the circle's border.
	 */
	private final int segments = 360;
	private GeometryFactory geometryFactory = null;
}
