/*
 * Line symbol with a NULL or SOLID style on top of LineSymbol's colour and width; the style starts
 * as SOLID and the two-argument constructor keeps it, while the three-argument one chains to it
 * and then overwrites the style.
 */
package com.zaltetia.android.maps.v3.symbol;

import org.codehaus.jackson.JsonNode;

/**
 * 简易线符号类，封装了简易的线符号操作
 */
public class SimpleLineSymbol extends LineSymbol{
	private static final long serialVersionUID = 1L;
	
	/**线样式，默认为实线*/
	private STYLE style = STYLE.SOLID;
	
	/**符号的标识*/
	public static final String TYPE = "zaltetiaSLS";
	
	public enum STYLE{NULL, SOLID};
	
	/**
	 * Goes through LineSymbol's no-argument constructor, leaving colour, width and anti-aliasing
	 * at zero or false.
	 */
	protected SimpleLineSymbol(JsonNode json) {
	}
	
	/**
	 * 构造函数
	 * @param color 设置颜色，采用AARRGGBB的方式
	 * @param width 宽度
	 */
	public SimpleLineSymbol(int color, float width){
		setColor(color);
		setWidth(width);
	}
	
	/**
	 * 构造函数
	 * @param color 设置颜色，采用AARRGGBB的方式
	 * @param width 宽度
	 * @param style 样式
	 */
	public SimpleLineSymbol(int color, float width, STYLE style){
		this(color,width);
		setStyle(style);
	}
	
	public STYLE getStyle() {
		return style;
	}
	public SimpleLineSymbol setStyle(STYLE style) {
		this.style = style;
		return this;
	}
	
	@Override
	public String toJson() throws Exception {
		return null;
	}
	
	@Override
	public Object clone() {
		SimpleLineSymbol simpleLineSymbol = (SimpleLineSymbol)super.clone();
		if (simpleLineSymbol == null) {
			return null;
		}
		simpleLineSymbol.style = style;
		return simpleLineSymbol;
	}
}
