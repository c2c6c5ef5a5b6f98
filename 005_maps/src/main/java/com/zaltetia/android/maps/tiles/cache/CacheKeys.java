/*
 * Turns a URL into a flat cache file name of at most 255 characters.
 */
package com.zaltetia.android.maps.tiles.cache;

public class CacheKeys {
	/**
	 * 地图缓存文件名与URL路径名相对应
	 * 
	 * @param url
	 * @return String
	 */
	public static String toCacheFileName(String url) {
		// Drops the first seven characters, so a shorter URL throws; slashes become underscores
		// and longer names keep their last 255 characters.
		String filename = url.substring(7);
		filename = filename.replace("/", "_");
		if (filename.length() > 255) {
			return filename.substring(filename.length() - 255);
		} else {
			return filename;
		}
	}
}
