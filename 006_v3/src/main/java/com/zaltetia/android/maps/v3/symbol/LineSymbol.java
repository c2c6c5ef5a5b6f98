/*
 * Base for line symbols holding an AARRGGBB colour, a width and an anti-alias flag; all three
 * start at zero or false until a setter or subclass constructor sets them, and each setter returns
 * this for chaining.
 */
package com.zaltetia.android.maps.v3.symbol;

import android.graphics.Color;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;

/**
 * 描述线几何形状的符号基类，提供颜色、宽度及抗锯齿属性
 */
public abstract class LineSymbol extends Symbol{
	private static final long serialVersionUID = 1L;
	
	/**线的颜色，采用AARRGGBB的方式*/
	int color;
	/**线符号的宽度*/
	float width;
	/**是否设置抗锯齿*/
	boolean antiAlias;

	public LineSymbol() {	}
	protected LineSymbol(JsonNode json)throws Exception {
	}
	
	public int getAlpha(){
		return Color.alpha(color);
	}
	
	public int getColor() {
		return color;
	}
	
	public float getWidth() {
		return width;
	}
	
	public boolean isAntiAlias() {
		return antiAlias;
	}
	
	public LineSymbol setAlpha(int alpha){
		// Only the alpha byte changes, e.g. 0xFF00FF00 with setAlpha(64) becomes 0x4000FF00 with
		// green kept.
		this.color = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
		return this;
	}
	
	public LineSymbol setAntiAlias(boolean antiAlias) {
		this.antiAlias = antiAlias;
		return this;
	}
	
	public LineSymbol setColor(int color) {
		this.color = color;
		return this;
	}
	
	/**
	 * 设置线宽
	 * @param width 线宽
	 * @return 设置线宽后的该线符号
	 */
	public LineSymbol setWidth(float width) {
		this.width = width;
		return this;
	}
	
	@Override
	public Object clone() {
		// Symbol.clone yields null if cloning fails, so that null is passed straight back to the
		// caller.
		LineSymbol lineSymbol = (LineSymbol)(super.clone());
		if (lineSymbol == null) {
			return null;
		}
		lineSymbol.color = color;
		lineSymbol.width = width;
		lineSymbol.antiAlias = antiAlias;
		return lineSymbol;
	}
	void writeJson(JsonGenerator jGenerator) throws Exception{
	}
}
