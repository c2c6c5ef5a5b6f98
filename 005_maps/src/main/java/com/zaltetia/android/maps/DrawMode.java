package com.zaltetia.android.maps;

/**
 * 功能描述:绘图模式
 */
public enum DrawMode {
	NONE,
	PAINT;

	/**
	 * Clone the DrawMode values enum array.
	 * @return
	 */
	public static DrawMode[] copyValues() {
		return values().clone();
	}

	/**
	 * Parse a DrawMode from its name.
	 * @param name
	 * @return
	 */
	public static DrawMode fromName(final String name) {
		// Case-sensitive. An unknown name throws IllegalArgumentException and null throws
		// NullPointerException.
		return Enum.valueOf(DrawMode.class, name);
	}
}
