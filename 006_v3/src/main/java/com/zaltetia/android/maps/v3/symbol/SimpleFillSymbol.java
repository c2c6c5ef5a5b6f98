/*
 * Colour fill with a style choice of NULL or SOLID, where SOLID is both the field default and the
 * one-argument constructor's choice; clone relies on FillSymbol.clone for colour and outline and
 * copies only the style.
 */
package com.zaltetia.android.maps.v3.symbol;

import org.codehaus.jackson.JsonNode;

/**
 * 简易填充符号类，封装了简易的填充符号操作
 */
public class SimpleFillSymbol extends FillSymbol{
	private static final long serialVersionUID = 1L;
	
	/**符号的标识*/
	public static final String TYPE = "zaltetiaSFS";
	
	private STYLE style = STYLE.SOLID;
	
	public static enum STYLE{NULL, SOLID};
	
	protected SimpleFillSymbol(JsonNode json) throws Exception{
		super(json);
	}
	/**
	 * 构造函数
	 * @param color 填充符号的色彩
	 */
	public SimpleFillSymbol(int color){
		this(color, STYLE.SOLID);
	}
	
	/**
	 * 构造函数，色彩采用AARRGGBB方式
	 * @param color 填充符号的色彩
	 * @param style 填充的样式
	 */
	public SimpleFillSymbol(int color,STYLE style){
		setColor(color);
		// Whatever style is passed, including null, replaces the SOLID default.
		setStyle(style);
	}
	
	public STYLE getStyle() {
		return style;
	}
	
	public SimpleFillSymbol setStyle(STYLE style) {
		this.style = style;
		return this;
	}
	@Override
	public String toJson() throws Exception {
		return null;
	}
	@Override
	public Object clone() {
		SimpleFillSymbol simpleFillSymbol = (SimpleFillSymbol)super.clone();
		if (simpleFillSymbol == null) {
			return null;
		}
		// Enum constants are shared singletons, so copying the reference is enough.
		simpleFillSymbol.style = style;
		return simpleFillSymbol;
	}
}
