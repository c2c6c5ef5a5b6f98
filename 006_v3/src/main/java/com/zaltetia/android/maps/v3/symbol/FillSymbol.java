/*
 * Holds the fill colour and optional outline shared by fill symbols; setters return this so calls
 * can be chained, and clone gives the copy its own result of outline.clone() so later edits to one
 * symbol's outline do not reach the other.
 */
package com.zaltetia.android.maps.v3.symbol;

import android.graphics.Color;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;

/**
 * 面填充符号基类，提供填充颜色与外轮廓线属性
 */
public abstract class FillSymbol extends Symbol{
	private static final long serialVersionUID = 1L;
	/**填充颜色，采用AARRGGBB的方式*/
	int color;
	/**外轮廓线符号*/
	LineSymbol outline;
	
	public FillSymbol() {	}
	protected FillSymbol(JsonNode json)throws Exception {
	}
	
	public int getAlpha(){
		return Color.alpha(color);
	}
	
	public int getColor() {
		return color;
	}
	
	public LineSymbol getOutline() {
		return outline;
	}
	
	public FillSymbol setAlpha(int alpha){
		// Keeps red, green and blue and replaces only the alpha byte, e.g. color 0x80FF0000 with
		// setAlpha(255) becomes 0xFFFF0000.
		this.color = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
		return this;
	}
	
	public FillSymbol setColor(int color) {
		this.color = color;
		return this;
	}
	
	public FillSymbol setOutline(LineSymbol outline) {
		this.outline = outline;
		return this;
	}
	
	@Override
	public Object clone() {
		FillSymbol fillSymbol = (FillSymbol)super.clone();
		if (fillSymbol == null) {
			return null;
		}
		fillSymbol.color = color;
		fillSymbol.outline = outline == null ? null : (LineSymbol)outline.clone();
		return fillSymbol;
	}
	void writeJson(JsonGenerator jGenerator) throws Exception{
	}
}
