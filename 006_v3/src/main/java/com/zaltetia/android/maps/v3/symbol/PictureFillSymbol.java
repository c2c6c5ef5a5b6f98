/*
 * Fill symbol that paints with a picture, adding the picture's width, height and x/y offsets to
 * the colour and outline it inherits. Colour defaults to opaque white when built from a picture,
 * and setters return this for chaining. Its clone builds on FillSymbol.clone, which already copies
 * colour and outline, then copies the picture fields.
 */
package com.zaltetia.android.maps.v3.symbol;

import android.graphics.Color;

import com.zaltetia.android.maps.v3.graphics.BitmapDescriptor;

import org.codehaus.jackson.JsonNode;

/**
 * 图片填充符号
 */
class PictureFillSymbol extends FillSymbol{
	private static final long serialVersionUID = 1L;
	private BitmapDescriptor picture;
	private float height;
	private float width;
	private float offsetX;
	private float offsetY;
	
	/**
	 * Leaves picture null and colour 0, since only the inherited JSON constructor runs.
	 */
	protected PictureFillSymbol(JsonNode json)throws Exception {
		super(json);
	}
	
	/**
	 * 构造函数，填充颜色为不透明白色
	 * @param picture 填充图片
	 */
	public PictureFillSymbol(BitmapDescriptor picture){
		this.picture = picture;
		// Equals 0xFFFFFFFF, fully opaque white.
		color = Color.argb(0xFF, 0xFF, 0xFF, 0xFF);
	}
	
	/**
	 * 构造函数
	 * @param picture 填充图片
	 * @param outline 外轮廓
	 */
	public PictureFillSymbol(BitmapDescriptor picture, SimpleLineSymbol outline){
		// Reuses the picture constructor so the colour is white before the outline is stored.
		this(picture);
		this.outline = outline;
	}
	
	/**
	 * 获取图片
	 * @return 图片
	 */
	public BitmapDescriptor getPicture(){
		return picture;
	}
	
	/**
	 * 获取图片高度
	 * @return 图片高度
	 */
	public float getHeight(){
		return height;
	}
	
	/**
	 * 获取图片宽度
	 * @return 图片宽度
	 */
	public float getWidth(){
		return width;
	}
	
	public float getOffsetX(){
		return offsetX;
	}
	
	public float getOffsetY(){
		return offsetY;
	}
	
	/**
	 * 设置图片高度
	 * @param height 图片高度
	 * @return 图片高度设置后的PictureFillSymbol
	 */
	public PictureFillSymbol setHeight(float height){
		this.height = height;
		return this;
	}
	
	/**
	 * 设置图片宽度
	 * @param width 图片宽度
	 * @return 图片宽度设置后的PictureFillSymbol
	 */
	public PictureFillSymbol setWidth(float width){
		this.width = width;
		return this;
	}
	
	public PictureFillSymbol setOffsetX(float offsetX){
		this.offsetX = offsetX;
		return this;
	}
	
	public PictureFillSymbol setOffsetY(float offsetY){
		this.offsetY = offsetY;
		return this;
	}
	
	@Override
	public Object clone() {
		PictureFillSymbol pictureFillSymbol = (PictureFillSymbol)super.clone();
		if (pictureFillSymbol == null) {
			return null;
		}
		pictureFillSymbol.width = width;
		pictureFillSymbol.height = height;
		pictureFillSymbol.offsetX = offsetX;
		pictureFillSymbol.offsetY = offsetY;
		
		// The copy receives picture.clone() instead of a shared reference; a null picture stays
		// null.
		pictureFillSymbol.picture = picture == null ? null : picture.clone();
		return pictureFillSymbol;
	}
	@Override
	public String toJson() throws Exception {
		return null;
	}
}
