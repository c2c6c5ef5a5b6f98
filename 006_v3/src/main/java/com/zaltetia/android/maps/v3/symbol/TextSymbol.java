package com.zaltetia.android.maps.v3.symbol;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import org.codehaus.jackson.JsonNode;

/**
 * 文本符号，支持以"\r\n"分隔的多行文本，符号的宽高根据文本内容计算
 */
public class TextSymbol extends MarkerSymbol{
	private static final long serialVersionUID = 1L;
	
	/**符号的标识*/
	public final static String TYPE = "zaltetiaTS";
	private String text;
	/**大小，单位默认是像素*/
	private int size;
	/**颜色，采用AARRGGBB的方式*/
	private int color;
	
	/**背景色,采用AARRGGBB的方式*/
	private int bgColor;
	
	/**字体对象*/
	private transient Typeface typeface;
	
	/**画笔*/
	private transient Paint paint;
	
	protected TextSymbol(JsonNode json) throws Exception {
		super(json);
		paint = new Paint();
		
	}
	
	/**
	 * 构造函数，锚点默认为（0f, 0.5f）
	 * @param text 文本内容
	 * @param size 大小，单位为像素
	 * @param color 颜色，采用AARRGGBB的方式
	 * @param typeface 字体
	 */
	public TextSymbol(String text, int size, int color, Typeface typeface){
		this(text, size, color, typeface, 0f, 0.5f);
	}

	/**
	 * 构造函数
	 * @param text 文本内容
	 * @param size 大小，单位为像素
	 * @param color 颜色，采用AARRGGBB的方式
	 * @param typeface 字体
	 * @param anchorU 锚点横坐标
	 * @param anchorV 锚点纵坐标
	 */
	public TextSymbol(String text, int size, int color, Typeface typeface, float anchorU, float anchorV){
		// paint is created before updateBounds runs, because that method configures and measures
		// with it.
		this.text = text;
		this.size = size;
		this.typeface = typeface;
		this.color = color;
		setAnchor(anchorU, anchorV);
		paint = new Paint();
		updateBounds();
	}
	
	/**
	 * 获取绘制的文本内容
	 * @return 文本内容
	 */
	public String getText() {
		return text;
	}

	/**
	 * 设置绘制的文本内容
	 * @param text String 字符串
	 * @return 设置文本内容后的TextSymbol
	 */
	public TextSymbol setText(String text) {
		this.text = text;
		updateBounds();
		return this;
	}

	/**
	 * 获取字体大小
	 * @return 字体的大小
	 */
	public int getSize() {
		return size;
	}
	
	/**
	 * 设置字体大小，单位默认是像素，即size的大小
	 * @param size int 字体的大小默认是像素
	 * @return 设置字体大小后的TextSymbol
	 */
	public TextSymbol setSize(int size) {
		this.size = size;
		updateBounds();
		return this;
	}

	/**
	 * 获取颜色
	 * @return 文字颜色
	 */
	public int getColor() {
		return color;
	}
	
	/**
	 * 设置文字的颜色，采用AARRGGBB,参考Color类
	 * @param color int 颜色
	 * @return 设置颜色后的TextSymbol
	 */
	public TextSymbol setColor(int color) {
		// Color does not affect the measured size, so the bounds are not recomputed here.
		this.color = color;
		return this;
	}
	
	/**
	 * 获取字体类型
	 * @return 字体类型
	 */
	public Typeface getTypeface() {
		return typeface;
	}
	
	/**
	 * 设置字体类型的Typeface类
	 * @param typeface Typeface 字体类型的Typeface类
	 * @return 修改字体类型后的TextSymbol
	 */
	public TextSymbol setTypeface(Typeface typeface) {
		this.typeface = typeface;
		updateBounds();
		return this;
	}

	/**
	 * 获取背景色
	 * @return 背景色
	 */
	public int getBgColor() {
		return bgColor;
	}

	/**
	 * 设置背景色,采用AARRGGBB的方式，默认为0x00000000，背景透明
	 * @param bgColor int 颜色值
	 * @return 设置背景色后的TextSymbol
	 */
	public TextSymbol setBgColor(int bgColor) {
		this.bgColor = bgColor;
		return this;
	}
	
	@Override
	public String toJson() throws Exception {
		return null;
	}

	@Override
	public Object clone() {
		TextSymbol textSymbol = (TextSymbol)super.clone();
		if (textSymbol == null) {
			return null;
		}
		
		if (null != text) {
			textSymbol.text = new String(text);
		}
		textSymbol.color = color;
		textSymbol.size = size;
		textSymbol.bgColor = bgColor;
		textSymbol.typeface = (null == typeface) ? null : Typeface.create(typeface, typeface.getStyle());
		return textSymbol;
	}
	
	/**
	 * 更新文字的宽度和高度
	 */
	private void updateBounds(){
		// A null text leaves the previous width and height unchanged.
		if (null == text) {
			return;
		}
		//声明画笔，开启字体抗锯齿
		if (paint == null)
			paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setTextSize(size);
		paint.setTypeface(typeface);
		//居左，才能完全获取文字的长度
		paint.setTextAlign(Paint.Align.LEFT);
		
		// Only "\r\n" separates lines. A lone "\n" stays inside one line. An empty text is one
		// line whose width becomes 5.
		int width = 0;
		int widthTemp = 0;
		int height = 0;
		//根据换行符分开
		String[] subs = text.split("\r\n");
		//以一行为单位，获取最大宽度和总高度
		Rect bounds = new Rect();
		for (String str : subs) {
			paint.getTextBounds(str, 0, str.length(), bounds);
			// 5 pixels of padding are added to every line width, and the widest line sets the
			// symbol width.
			widthTemp = bounds.width()+5;
			if (widthTemp > width) {
				width = widthTemp;
			}
			// Lines are separated by 5-pixel gaps. bounds then holds the last line, whose height
			// is swapped for ascent+descent. For example, line heights 20 and 18 with ascent 22
			// and descent 6 give 20+18+5 = 43, then 43 + 28 - 18 = 53.
			height += bounds.height();
		}
		//加上各行之间的间隔
		height += 5 * (subs.length - 1);
		
		//获取字体的上下标距离
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		//取绝对值
		float descent = Math.abs(fontMetrics.descent);
		//取绝对值
		float ascent = Math.abs(fontMetrics.ascent);
		//根据上下标的竖直距离，加上额外的高度
		height = (int)(height + (ascent + descent - bounds.height()));
		
		//设置点符号的高和宽
		setWidth(width);
		// Fractional heights are truncated toward zero by the int cast.
		setHeight(height);
	}
}
