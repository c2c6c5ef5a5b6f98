/*
 * Shared constants for the map engine: base tile size, file and directory names, text encodings,
 * tilt and zoom bounds, gesture thresholds, animation settings, symbol files, and scaling factors
 * for coordinates, tolerance and text.
 */
package com.zaltetia.android.maps.v3.utils;

public class Consts {
	/**
	 * Size of the map at zoom 0; the tolerance factor below is derived from it.
	 */
	public static final int MAP_SCREEN_SIZE_AT_Z0 = 256;
	
	public static final String DEFAULT_WORK_DIR_NAME = "EzMap";
	public static final String DEFAULT_VM_DIR_NAME = "vm";
	public static final String DEFAULT_VM_FILE_EXT = ".vmp";
	public static final String DEFAULT_WMTS_CACHE = "wmts.cache";
	public static final String VM_CACHE_FILE_NAME = "vmp.cache";
	public static final String VM_METAINFO_TABLE_NAME = "meta_info";
	public static final String DEFAULT_TM_FILE_EXT = ".tmp";
	public static final String TM_CACHE_FILE_NAME = "tmp.cache";
	
	/**
	 * A boxed Byte, unlike the primitive byte zoom limits below.
	 */
	public static final Byte DEFAULT_START_ZOOM_LEVEL = (byte)12;
	
	public static final String ENCODING_UTF8 = "UTF-8";
	public static final String ENCODING_GBK = "GBK";
	public static final String ENCODING_ISO8859_1 = "ISO-8859-1";
	
	//地图倾角具体值
	public static final float MAX_TILT_ANGLE = (float)(0);
	/**
	 * Tilt runs from -60 up to 0, so the "maximum" is the upright value 0.
	 */
	public static final float MIN_TILT_ANGLE = (float)(-60);
	
	//最大比例尺
	public static final byte MAX_ZOOM_LEVEL = (byte)(30);
	/**
	 * The zoom range is 0 to 30, held in bytes.
	 */
	public static final byte MIN_ZOOM_LEVEL = (byte)(0);
	
	//旋转的阈值
	public static final float THRESHOLD_ROTATE = 5.0f;
	
	//快速滑行阈值
	public static final float THRESHOLD_FLING = 1000.0f;
	
	//平移、缩放动画时间
	public static final float ANIMATION_DURATION = 0.5f;
	
	public static final short ANIMATION_FREQUENCY = (short)(10);
	
	//Marker符号
	public static final String DEFAULT_MARKER = "marker_default.png";
	public static final String DEFAULT_SYMBOL = "symbol_default.png";
	
	/**
	 * Multiplying a degree value by 1e7 keeps seven decimal digits in a long, so 116.4 becomes
	 * 1164000000.
	 */
	public static final double FACTOR_OF_DOUBLE_TO_LONG = 10000000.0;

	
	//容差
	public static final int FACTOR_OF_TOLERANCE = (int)((float)(Consts.MAP_SCREEN_SIZE_AT_Z0)*0.125f);
	
	public static final int FACTOR_OF_DRAW_TEXT = 3;
	
	//换行符号指定字数
	public static final int MAX_CHINESE_PER_LINE = 10;
	//行间距
	public static final int LINESPACING = 5;
	//汉字字号最大能绘制46号
	public static final int MAX_FONTSIZE = 46;
	
	public static final int  THRESHOLD_TO_CLOSE = 50;
	
}
