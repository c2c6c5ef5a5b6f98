package com.zaltetia.android.maps.v3.symbol;

import org.codehaus.jackson.JsonNode;

/**
 * 简易的点符号，样式包括圆形，菱形，四方形，十字星形，X形
 */
public class SimpleMarkerSymbol extends MarkerSymbol{
	private static final long serialVersionUID = 1L;
	
	/**符号的标识*/
	public final static String TYPE = "zaltetiaSMS";
	
	/**符号的大小，同时作为符号的宽度和高度*/
	private float size;
	
	/**简易点符号填充的颜色*/
	private int color;
	
	/**描述点符号的外轮廓线*/
	private SimpleLineSymbol outline;
	
	/**点符号的显示样式*/
	private STYLE style;
	
	/**点符号的样式*/
	public static enum STYLE{CIRCLE, CROSS, DIAMOND, SQUARE, X};
	
	protected SimpleMarkerSymbol(JsonNode json) throws Exception {
		super(json);
	}
	
	/**
	 * 构造函数，锚点为符号中心
	 * @param color 颜色，采用AARRGGBB的方式表示，可参考Android的Color类
	 * @param size	大小
	 * @param style 点样式，圆形，X形等
	 */
	public SimpleMarkerSymbol(int color, int size, STYLE style){
		// The int size is stored as a float. The anchor is assigned directly without clamping
		// because 0.5 is already within 0..1.
		this.color = color;
		this.size = size;
		this.style = style;
		anchorU = 0.5f;
		anchorV = 0.5f;
		updateSize();
	}
	
	/**
	 * 获取颜色
	 * @return 填充的颜色
	 */
	public int getColor(){
		return color;
	}
	
	/**
	 * 获取外轮廓线
	 * @return 外轮廓线
	 */
	public SimpleLineSymbol getOutline(){
		return outline;
	}
	
	/**
	 * 获取大小
	 * @return 点形状绘制的大小
	 */
	public float getSize(){
		return size;
	}
	
	/**
	 * 获取样式
	 * @return 点符号的样式
	 */
	public STYLE getStyle(){
		return style;
	}
	
	
	/**
	 * 设置颜色
	 * @param color 填充的颜色
	 * @return 填满颜色后的SimpleMarkerSymbol
	 */
	public SimpleMarkerSymbol setColor(int color){
		this.color = color;
		return this;
	}
	
	/**
	 * 设置外轮廓线
	 * @param outline 外轮廓线，为null时使用与填充同色、宽度为1的线
	 * @return 有外轮廓线的SimpleMarkerSymbol
	 */
	public SimpleMarkerSymbol setOutline(SimpleLineSymbol outline){
		// A null argument builds a line in the current color with width 1. Later setColor calls do
		// not update it.
		if (null == outline) {
			outline = new SimpleLineSymbol(color, 1f);
		}
		this.outline = outline;
		return this;
	}
	
	/**
	 * 设置大小，同时更新符号的宽度和高度
	 * @param size 点的大小
	 * @return 设置大小后的SimpleMarkerSymbol
	 */
	public SimpleMarkerSymbol setSize(float size){
		// A symbol's width and height always equal its size. For example, size 12 gives a 12 x 12
		// symbol.
		this.size = size;
		updateSize();
		return this;
	}
	
	/**
	 * 设置样式
	 * @param style 点符号的显示样式，圆形，X形等
	 * @return 设置样式后的SimpleMarkerSymbol
	 */
	public SimpleMarkerSymbol setStyle(STYLE style){
		this.style = style;
		return this;
	}
	
	@Override
	public Object clone() {
		SimpleMarkerSymbol simpleMarkerSymbol = (SimpleMarkerSymbol)super.clone();
		if (simpleMarkerSymbol == null) {
			return null;
		}
		simpleMarkerSymbol.style = style;
		simpleMarkerSymbol.color = color;
		simpleMarkerSymbol.size = size;
		// The outline is cloned so the copy's outline can change independently. It is null until
		// setOutline is called.
		simpleMarkerSymbol.outline = outline == null ? null : (SimpleLineSymbol)outline.clone();
		return simpleMarkerSymbol;
	}
	
	@Override
	public String toJson() throws Exception {
		return null;
	}
	
	private void updateSize(){
		setWidth(size);
		setHeight(size);
	}
}
