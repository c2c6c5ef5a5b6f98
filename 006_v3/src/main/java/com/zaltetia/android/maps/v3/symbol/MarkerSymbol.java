/*
 * Base for point symbols, keeping the rotation, anchor, size, offset, flat and perspective
 * settings needed to place one marker. Public setters return this for chaining, while width and
 * height are set only through the protected setters, so subclasses derive them from their own
 * content. The anchor starts at 0,0 (top-left) unless a subclass or caller moves it, flat starts
 * false and perspective true. clone copies every one of these values onto the copy made by
 * Symbol.clone.
 */
package com.zaltetia.android.maps.v3.symbol;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;

/**
 * 利用点几何要素来描述的符号，提供宽度、高度、旋转角度、锚点及偏移量等属性
 */
public abstract class MarkerSymbol extends Symbol{
	private static final long serialVersionUID = 1L;
	/**绘制时的旋转角度*/
	float angle;
	/**锚点在符号中的横向位置，取值0~1*/
	float anchorU; 
	/**锚点在符号中的纵向位置，取值0~1*/
	float anchorV;
	/**宽度*/
	float width;
	/**高度*/
	float height;
	/**在绘制时设置符号在x轴偏移量*/
	float offsetX;
	/**在绘制时设置符号在y轴偏移量*/
	float offsetY;
	/**是否平面显示*/
	boolean flat = false;
	/**是否考虑透视*/
	boolean perspective = true;
	
	public MarkerSymbol() {	}
	protected MarkerSymbol(JsonNode json) throws Exception {
	}
	
	/**获取绘制时的旋转角度*/
	public float getAngle(){
		return angle;
	}
	
	/**获取锚点从左到右的位置*/
	public float getAnchorU(){
		return anchorU;
	}
	
	/**获取锚点从上到下的位置*/
	public float getAnchorV(){
		return anchorV;
	}
	
	/**获取宽度*/
	public float getWidth(){
		return width;
	}
	
	/**获取高度*/
	public float getHeight(){
		return height;
	}
	
	/**获取x轴偏移量*/
	public float getOffsetX(){
		return offsetX;
	}
	
	/**获取y轴偏移量*/
	public float getOffsetY(){
		return offsetY;
	}
	
	/**是否平面显示*/
	public boolean isFlat(){
		return flat;
	}
	
	/**是否考虑透视*/
	public boolean isPerspective(){
		return perspective;
	}
	
	/**设置图片的旋转角度
	 * @param angle 旋转角度，360度
	 * @return 设置旋转角度后的该点符号*/
	public MarkerSymbol setAngle(float angle){
		this.angle = angle;
		return this;
	}
	
	/**
	 * 设置绘制图片时的锚点居于图片中的位置，左上角的anchorU与anchorV均为0，
	 * 右下角的anchorU与anchorV均为1，超出范围的值会被限制到0~1；
	 * 设置为0.5则为图片的中心点
	 * @param anchorU 水平方向值
	 * @param anchorV 垂直方向值
	 * @return MarkerSymbol 设置锚点后的该点符号
	 */
	public MarkerSymbol setAnchor(float anchorU, float anchorV) {
		// Each coordinate is clamped on its own, e.g. setAnchor(-0.2f, 1.5f) stores anchorU 0 and
		// anchorV 1, while 0.5f, 0.5f is kept as the centre.
		if (anchorU < 0.0f) {
			anchorU = 0f;
		}
		if (anchorU > 1.0f) {
			anchorU = 1f;
		}
		if (anchorV < 0.0f) {
			anchorV = 0f;
		}
		if (anchorV > 1.0f) {
			anchorV = 1f;
		}
		
		this.anchorU = anchorU;
		this.anchorV = anchorV;
		return this;
	}

	/**设置绘制图片的x轴方向的偏移量
	 * @param offsetX 偏移量
	 * @return 设置偏移量后的该点符号*/
	public MarkerSymbol setOffsetX(float offsetX){
		this.offsetX = offsetX;
		return this;
	}
	
	/**设置绘制图片的y轴方向的偏移量
	 * @param offsety 偏移量
	 * @return 设置偏移量后的该点符号*/
	public MarkerSymbol setOffsetY(float offsety){
		this.offsetY = offsety;
		return this;
	}
	
	/**设置是否平面显示*/
	public MarkerSymbol setFlat(boolean flat){
		this.flat = flat;
		return this;
	}
	
	/**设置是否考虑透视*/
	public MarkerSymbol setPerspective(boolean perspective){
		this.perspective = perspective;
		return this;
	}
	
	@Override
	public Object clone() {
		MarkerSymbol markerSymbol = (MarkerSymbol)super.clone();
		// Null means Symbol.clone failed; returning early avoids a NullPointerException on the
		// field copies below.
		if (markerSymbol == null) {
			return null;
		}
		markerSymbol.width = width;
		markerSymbol.height = height;
		markerSymbol.angle = angle;
		markerSymbol.anchorU = anchorU;
		markerSymbol.anchorV = anchorV;
		markerSymbol.offsetX = offsetX;
		markerSymbol.offsetY = offsetY;
		markerSymbol.flat = flat;
		markerSymbol.perspective = perspective;
		return markerSymbol;
	}
	void writeJson(JsonGenerator jGenerator) throws Exception{
	}
	
	/**
	 * Only subclasses set the size, as PictureMarkerSymbol does from its picture and
	 * SimpleMarkerSymbol from its size value.
	 */
	protected void setWidth(float width){
		this.width = width;
	}
	
	protected void setHeight(float height) {
		this.height = height;
	}
}
