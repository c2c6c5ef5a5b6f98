/*
 * Integer codes for map transform listener messages: the start, stop and reset codes are in the
 * 1000s, and the pan, zoom and tap event codes are in the 2000s.
 */
package com.zaltetia.android.maps.unit.coord;

public interface MessageCodes {

	/**
	 * 指示地图变换监听器发送地图变换开始消息的常量
	 */
	public static final int EVENT_START = 1000;

	/**
	 * 指示地图变换监听器发送地图变换结束消息的常量
	 */
	public static final int EVENT_STOP = 1001;

	/**
	 * 指示地图变换监听器发送地图变换重置消息的常量
	 */
	public static final int EVENT_RESET = 1004;

	/**
	 * 指示地图变换监听器发送平移事件的常量
	 */
	public static final int EVENT_PAN = 2000;

	/**
	 * 指示地图变换监听器发送缩放事件的常量
	 */
	public static final int EVENT_ZOOM = 2001;

	/**
	 * 指示监听器发送单击事件的常量
	 */
	public static final int EVENT_TAP = 2002;
}
