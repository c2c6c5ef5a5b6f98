/*
 * Keeps decoded tile bitmaps in memory under string ids. Strong references live in an
 * access-ordered map bounded by cacheSize. The least recently used entry is evicted into a map of
 * soft references. get, put and clear synchronize on the cache.
 */
package com.zaltetia.android.maps.tiles.cache;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 瓦片缓存类
 * 
 */
public class TileMemoryCache {
	private ConcurrentHashMap<String, SoftReference<Bitmap>> softCache;
	protected HashMap<String, Bitmap> lruCache;
	protected static int DEFAULT_CACHE_SIZE = 50;

	public TileMemoryCache() {
		this(DEFAULT_CACHE_SIZE);
	}

	/**
	 * 构造函数
	 * 
	 * @param cacheSize
	 *            缓存大小
	 */
	public TileMemoryCache(int cacheSize) {
		softCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
				cacheSize / 2);
		// With access order true, each get or put moves an entry to the tail; for cacheSize 50,
		// the 51st distinct put evicts the head into softCache.
		lruCache = new LinkedHashMap<String, Bitmap>(cacheSize / 2, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(
					Map.Entry<String, Bitmap> eldest) {
				if (size() > cacheSize) {
					softCache.put(eldest.getKey(),
							new SoftReference<Bitmap>(eldest.getValue()));
					return true;
				}
				return false;
			}
		};
	}

	/**
	 * 得到瓦片
	 * 
	 * @param id
	 * @return Bitmap
	 */
	public synchronized Bitmap get(String id) {
		Bitmap bitmap;
		bitmap = lruCache.get(id);
		// A recycled bitmap is never returned from the strong map and falls through to the soft
		// lookup.
		if (bitmap != null && !bitmap.isRecycled()) {
			// 移动该位置
			lruCache.remove(id);
			lruCache.put(id, bitmap);
			return bitmap;
		}

		SoftReference<Bitmap> bitmapReference;
		bitmapReference = softCache.get(id);
		if (bitmapReference == null) {
			return null;
		}
		bitmap = bitmapReference.get();
		// Soft entries whose bitmap was cleared by the collector or has been recycled are removed
		// from the map.
		if (bitmap == null) {
			softCache.remove(id);
		} else if (bitmap.isRecycled()) {
			softCache.remove(id);
		}
		return null;
	}

	public synchronized void put(String id, Bitmap bitmap) {
		// May trigger removeEldestEntry, moving the oldest bitmap into softCache.
		lruCache.put(id, bitmap);
	}

	public synchronized void clear() {
		lruCache.clear();
		softCache.clear();
	}
}
