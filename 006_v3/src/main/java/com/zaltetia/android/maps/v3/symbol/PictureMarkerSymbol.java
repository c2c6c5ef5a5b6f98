package com.zaltetia.android.maps.v3.symbol;

import com.zaltetia.android.maps.v3.graphics.BitmapDescriptor;

import java.io.IOException;
import java.net.MalformedURLException;

import org.codehaus.jackson.JsonNode;

/**
 * 图片点符号，用图片作为点符号
 */
public class PictureMarkerSymbol extends MarkerSymbol {
	private static final long serialVersionUID = 1L;

	/**符号的标识*/
	public static final String TYPE = "zaltetiaPMS";

	/**图标地址*/
	String pictureUrl;
	
	/**图片*/
	BitmapDescriptor picture;

	protected PictureMarkerSymbol(JsonNode json) throws Exception{
		super(json);
	}
	
	/**
	 * 构造函数，锚点默认为（0.5f, 0.5f), 即居中
	 * @param picture 图片
	 */
	public PictureMarkerSymbol(BitmapDescriptor picture){
		this(picture, 0.5f, 0.5f);
	}
	
	/**
	 * 构造函数，锚点可以设定
	 * @param picture 图片
	 * @param anchorU 锚点横坐标
	 * @param anchorV 锚点纵坐标
	 */
	public PictureMarkerSymbol(BitmapDescriptor picture, float anchorU, float anchorV){
		// The anchor is clamped first. The size is then read from the picture, and a null picture
		// leaves width and height at 0.
		this.picture = picture;
		setAnchor(anchorU, anchorV);
		updateSize();
	}
	
	/**
	 * 构造函数
	 * @param url 图标地址
	 * @throws IOException URL解析错误
	 * @throws MalformedURLException URL解析错误
	 */
	protected PictureMarkerSymbol(String url) throws MalformedURLException, IOException{
		// Only the address is stored. picture stays null and width and height stay 0.
		this.pictureUrl = url;	
	}
	
	/**
	 * 获取图片
	 * @return 图片
	 */
	public BitmapDescriptor getPicture(){
		return picture;
	 }
	  
	  /**
	   * 设置绘图点的图片，并按图片更新符号的宽高
	   * @param picture 图片
	   * @return PictureMarkerSymbol符号
	   */
	  public PictureMarkerSymbol setPicture(BitmapDescriptor picture){
		  // If picture is null, updateSize skips it and the previous width and height are kept.
		  this.picture = picture;
		  updateSize();
		  return this;
	  }
	
	@Override
	public String toJson() throws Exception {
		return null;
	}
	
	@Override
	public Object clone() {
		PictureMarkerSymbol pictureMarkerSymbol = (PictureMarkerSymbol)super.clone();
		if (pictureMarkerSymbol == null) {
			return null;
		}
		// The address string is copied. A null address stays null.
		pictureMarkerSymbol.pictureUrl = pictureUrl == null ? null : new String(pictureUrl);
		pictureMarkerSymbol.picture = picture == null ? null : picture.clone();
		return pictureMarkerSymbol;
	}
	
	private void updateSize(){
		if (null != picture) {
			setWidth(picture.getWidth());
			setHeight(picture.getHeight());
		}
	}
}
