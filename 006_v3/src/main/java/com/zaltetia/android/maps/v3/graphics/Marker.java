package com.zaltetia.android.maps.v3.graphics;

import com.zaltetia.android.maps.v3.geometry.GeoPoint;
import com.zaltetia.android.maps.v3.symbol.PictureMarkerSymbol;

/**
 * <p>标注覆盖物，定义图片覆盖物，主要是图标样式。</p>
 */
public class Marker extends Graphic {

	private static final long serialVersionUID = 1L;

	/**
	 * 创建标注覆盖层时，初始化位置和图标。
	 * @param position 标注的位置
	 * @param markerIcon 标注的图标
	 */
	public Marker(GeoPoint position, BitmapDescriptor markerIcon) {
		// The defaults u = 0.5 and v = 1 put the bottom-center of the icon on the position.
		this(position, markerIcon, 0.5f, 1f);
	}

	/**
	 * 创建标注覆盖层时，初始化位置，图标，anchorU值和anchorV值。
	 * @param position 标注的位置
	 * @param markerIcon 标注的图标
	 * @param anchorU 图片锚点沿宽度方向的值
	 * @param anchorV 图片锚点沿高度方向的值
	 */
	public Marker(GeoPoint position, BitmapDescriptor markerIcon, float anchorU, float anchorV) {

		// The point itself is the geometry, and there are no attributes. The symbol is always a
		// PictureMarkerSymbol, which all casts in this class rely on.
		super(position, new PictureMarkerSymbol(markerIcon, anchorU, anchorV), null);
	}

	/**
	 * 按步调标注的偏移值。偏移值是标注图片的基准点到标注原点的偏移。
	 * @param u 定义标注图片沿其宽度方向和基准点的距离。取值范围0到1，默认值0.5（即基准点位于标注沿其宽度的中间值处）。负值退回0，大于1的值退回1。
	 * @param v 定义标注图片沿其高度方向和基准点的距离。取值范围0到1，默认值1（即基准点位于标注高度方向的最下方）。负值退回0，大于1的值退回1。
	 */
	public void anchor(float u, float v) {

		float anchorU = u;
		float anchorV = v;

		// Float.compare orders NaN above every value, so a NaN u or v is clamped to 1. -0.0
		// compares below 0 and becomes 0. For example, anchor(-0.2, 1.5) sets (0, 1).
		if(Float.compare(anchorU, 0)<0){
			anchorU = 0;
		}
		else if(Float.compare(anchorU, 1)>0) {
			anchorU = 1;
		}

		if(Float.compare(anchorV, 0)<0){
			anchorV = 0;
		}
		else if(Float.compare(anchorV, 1)>0) {
			anchorV = 1;
		}

		((PictureMarkerSymbol)symbol).setAnchor(anchorU, anchorV);
	}

	/**
	 * 获取标注的图标。
	 */
	public BitmapDescriptor getIcon() {
		return ((PictureMarkerSymbol)symbol).getPicture();
	}

	/**
	 * 获取计算图片锚点的值。
	 */
	public float getAnchorU() {
		return ((PictureMarkerSymbol)symbol).getAnchorU();
	}

	/**
	 * 获取计算图片锚点的值。
	 */
	public float getAnchorV() {
		return ((PictureMarkerSymbol)symbol).getAnchorV();
	}

	/**
	 * 获取标注的位置。
	 */
	public GeoPoint getPosition() {
		// Valid only while the geometry is a GeoPoint, which both constructors and setPosition
		// ensure.
		return (GeoPoint) geometry;
	}

	/**
	 * 标注是否可拖动。
	 */
	public boolean isDraggable() {
		return ((PictureMarkerSymbol)symbol).isDraggable();
	}

	/**
	 * 给定标注的图标改变标注的图标。
	 * @param icon 图标的BitmapDescriptor
	 */
	public void setIcon(BitmapDescriptor icon){
		((PictureMarkerSymbol)symbol).setPicture(icon);
	}

	/**
	 * 改变标注的可拖动状态。
	 * @param draggable 是否可拖动
	 */
	public void setDraggable(boolean draggable){
		((PictureMarkerSymbol)symbol).setDraggable(draggable);
	}

	/**
	 * 给定GeoPoint改变标注的位置。
	 * @param position 位置
	 */
	public void setPosition(GeoPoint position){
		geometry = position;
	}

	/**
	 * 判断 Marker 平面效果的状态。
	 */
	public boolean isPerspective() {
		return ((PictureMarkerSymbol)symbol).isPerspective();
	}

	/**
	 * 设置标注是否为平面效果。
	 * @param perspective 是否为平面效果
	 */
	public void setPerspective(boolean perspective) {
		((PictureMarkerSymbol)symbol).setPerspective(perspective);
	}

	/**
	 * 获取标注的旋转角度。
	 */
	public float getRotate() {
		return ((PictureMarkerSymbol)symbol).getAngle();
	}

	/**
	 * 设置标注的旋转角度。
	 * @param rotate 角度
	 */
	public void setRotate(float rotate) {
		((PictureMarkerSymbol)symbol).setAngle(rotate);
	}

	/**
	 * 设置标注的X轴偏移
	 * @param offsetX 向左负向偏移，向右正向偏移
	 */
	public void setOffsetX(float offsetX) {
		((PictureMarkerSymbol)symbol).setOffsetX(offsetX);
	}

	/**
	 * 获取标注的X轴偏移
	 * @return offsetX 向左负向偏移，向右正向偏移
	 */
	public float getOffsetX() {
		return ((PictureMarkerSymbol)symbol).getOffsetX();
	}

	/**
	 * 设置标注的Y轴偏移
	 * @param offsetY 向上负向偏移，向下正向偏移
	 */
	public void setOffsetY(float offsetY) {
		((PictureMarkerSymbol)symbol).setOffsetY(offsetY);
	}

	/**
	 * 获取标注的Y轴偏移
	 * @return offsetY 向上负向偏移，向下正向偏移
	 */
	public float getOffsetY() {
		return ((PictureMarkerSymbol)symbol).getOffsetY();
	}
}
