package com.zaltetia.android.maps.v3.symbol;

import android.graphics.Bitmap;

import com.zaltetia.android.maps.v3.geometry.Geometry;

import org.codehaus.jackson.JsonParser;

/** 符号工厂类
 */
public class SymbolFactory {
	/**
	 * 根据JSON内容创建对应的符号，目前未实现
	 * @param json 符号的JSON解析器
	 * @return 目前始终返回null
	 */
	public static Symbol createSymbol(JsonParser json) {
		// None of the arguments are read, so a null parser or a null symbol raises no error here.
		return null;
	}
	
	/**
	 * 生成符号的图例位图，目前未实现
	 * @param symbol 符号
	 * @param geometry 几何
	 * @param widthInPixels 宽度，单位为像素
	 * @param heightInPixels 高度，单位为像素
	 * @param backgroundColor 背景色，采用AARRGGBB的形式
	 * @return 目前始终返回null
	 */
	public static Bitmap getLegendImage(Symbol symbol, Geometry geometry, int widthInPixels, int heightInPixels, int backgroundColor) {
		return null;
	}
}
