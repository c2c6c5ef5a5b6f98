/*
 * Base for map shapes: it holds the visibility, layer, name, paint, type code and a geographic
 * point that every subclass shares, and it requires each subclass to build a drawing path and a
 * touch region path. Subclasses overwrite graphicType and style the paint created here.
 */
package com.zaltetia.android.maps.graphics;

import android.graphics.Paint;
import android.graphics.Path;

import com.zaltetia.android.maps.unit.GeoPoint;

/**
 * 地图上显示的几何实体，如圆、矩形、椭圆、多边形等；<br>
 * 保存其显示层次、是否可见、名称、画笔Paint，以及其经纬度位置;
 * 子类保存其自己的几何显示坐标（如圆心坐标，矩形左上坐标，椭圆的外接矩形坐标等）；
 */
public abstract class Graphic {
	
	protected int graphicType;
	/**是否可见，用来在不删除Graphic对象的情况下，临时决定该实体是否显示于地图*/
	protected boolean visible;
	/**该Graphic的名称，默认为“无名称”*/
	protected String name;
	/**该Graphic显示的层次，默认为0*/
	protected float zIndex;
	/**Graphic绘制所用的画笔*/
	protected Paint paint;
	protected GeoPoint geoPoint;

	public Graphic() {
		// 默认可见
		this.visible = true;
		// 默认最低层
		this.zIndex = 0.0f;
		// 图形的种类，此处默认为0，子类设置各自的种类值
		this.graphicType = 0;
		paint = new Paint();
		name = "无名称";
		geoPoint = new GeoPoint(116.3972282409668, 39.90960456049752);
	}

	/**判断该图形是否可见*/
	public boolean isVisible() {
		return visible;
	}

	/**获取层次值*/
	public float getzIndex() {
		return zIndex;
	}
 
	/**获取该Graphic的样式类型*/
	public int getGraphicType() {
		return graphicType;
	}
	
	/**获取名称*/
	public String getName(){
		return this.name;
	}
	
	/**获取Graphic所使用画笔*/
	public Paint getPaint(){
		// Anti-aliasing is switched on at each fetch, so it also applies to a paint swapped in
		// through a subclass setter.
		paint.setAntiAlias(true);
		return this.paint;
	}
	
	/**获取地理经纬度点*/
	public GeoPoint getGeoPoint(){
		return this.geoPoint;
	}
	
	/**获取该类型的显示路径，用于绘图之用*/
	public abstract Path getPath();
	
	/**获取该类型为响应触摸事件所构建的本地路径*/
	public abstract Path getRegionPath();
	
}
