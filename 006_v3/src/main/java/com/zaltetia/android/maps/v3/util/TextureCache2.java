/*
 * Maps string keys to OpenGL texture ids, with least-recently-used eviction once maxSize is
 * exceeded. put, remove and clear do no GL work themselves; they hand UploadTask, DeleteTask or
 * ClearTask to surface.queueEvent. Those tasks update textureMap under this object's lock when
 * they run, so a put becomes visible to contains and getTexture only after its upload has run.
 */
package com.zaltetia.android.maps.v3.util;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.zaltetia.android.maps.v3.MapSurfaceView;

import java.util.LinkedHashMap;
import java.util.Map;

public class TextureCache2 {
	/**
	 * A one-element scratch array reused by every upload to receive a new name from glGenTextures.
	 */
	private int[] textureIds = null;
	private ClearTask clearTask = null;
	//save the texture id related to the value of 'key'
	private LinkedHashMap<String, Integer> textureMap = null;
	//the cache capacity
	private int maxSize = 0;
	private MapSurfaceView surface = null;
	
	public TextureCache2(MapSurfaceView surface,int capacity) {
		this.maxSize = capacity;
		this.surface = surface;
		this.textureIds = new int[1];
		this.clearTask = new ClearTask();
		// The true flag orders entries by access. getTexture's get marks a key as recently used;
		// contains does not, because containsKey leaves the order alone.
		this.textureMap = new LinkedHashMap<String, Integer>(capacity, 0.75f, true) {
			private static final long serialVersionUID = 1L;
			@Override
			protected boolean removeEldestEntry(Map.Entry<String, Integer> eldest) {
				// Runs after an insert pushes size past maxSize. remove still finds the eldest
				// key, which is why it queues a DeleteTask, and returning true drops the entry
				// from the map immediately. The GL texture is freed later, when that task runs.
				if (size() > maxSize) {
					TextureCache2.this.remove(eldest.getKey());
					return true;
				} else {
					return false;
				}
			}
		};
	}
	/**
	 * clear cache
	 */
	public final synchronized void clear() {
		if (null == this.surface) {
			return;
		}
		//在渲染线程中清空纹理
		surface.queueEvent(clearTask);
	}
	/**
	 * whether it contains 'key'
	 * @param key unique key
	 * @return true:存在 
	 *         false:不存在
	 */
	public final synchronized boolean contains(String key) {
		if (null == key) {
			return false;
		}
		return this.textureMap.containsKey(key);
	}

	/**
	 * get texture id
	 * @param key unique key
	 * @return 如果纹理存在，则返回
	 *         否则，返回-1
	 */
	public final synchronized int getTexture(String key) {
		if (null == key) {
			return -1;
		}
		
		Integer val = textureMap.get(key);
		if (null == val ) {
			return -1;
		}
		return val.intValue();
	}
	
	/**
	 * cache the image, if the specified key already exists, replace the value of key
	 * 
	 * @param key   	  	identification of the image, the uniqueness
	 * @param image the value of the specified key
	 */
	public final synchronized void put(String key, Bitmap image) {
		// Invalid input is dropped silently. The bitmap is recycled once it has been uploaded, so
		// the caller must not use it after put.
		if (null == key || key.length() <= 0 || 
				null == image || (false != image.isRecycled()) || 
				null == this.surface) {
			return;
		}
		UploadTask task = new UploadTask();
		task.set(key, image);
		this.surface.queueEvent(task);
	}
	/**
	 * delete queued content
	 * @param key 	unique identification
	 */
	public final synchronized void remove(String key) {
		if (null == key || null == this.surface) {
			return;
		}
		// A key whose upload has not run yet is not in the map, so nothing is queued for it.
		if (!this.textureMap.containsKey(key)) {
			return;
		}
		Integer texture = textureMap.get(key);
		if (null == texture) {
			return;
		}
		DeleteTask task = new DeleteTask();
		task.set(key, texture.intValue());
		surface.queueEvent(task);
	}
	private class UploadTask implements Runnable {
    	private String key = null;
    	private Bitmap image = null;
    	
		@Override
		public void run() {
			if (null == key || key.length() <= 0 || 
					null == image || (false != image.isRecycled())) {
				return;
			}
			// Writes a fresh texture name into textureIds[0], then binds it on texture unit 0.
			GLES20.glGenTextures(textureIds.length, textureIds, 0);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			int  texture = textureIds[0];
			//绑定一个指定名称的纹理
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
			//线性过滤
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE);
			//将一个Bitmap应用到已绑定的纹理
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, image, 0);
			//立即释放内存
			image.recycle();
			Integer old = null;
			synchronized (TextureCache2.this) {
				// This put may trigger removeEldestEntry, which queues a DeleteTask for the
				// evicted key.
				old = textureMap.put(key, texture);
			}
			// Re-putting a key frees the texture it replaced.
			if (null != old && old.intValue() != texture) {
				int[] oldTextures = { old.intValue() };
				GLES20.glDeleteTextures(1, oldTextures, 0);
			}
		}
    	public void set(String key, Bitmap image) {
			this.key = key;
			this.image = image;
		}
    }
	private class DeleteTask implements Runnable {
    	private String key;
    	private int texture;
    	
		@Override
		public void run() {
			// -1 is the value getTexture uses for a missing texture, so it is never passed to
			// glDeleteTextures here.
			if (null == key || -1 == texture) {
				return;
			}
			synchronized (TextureCache2.this) {
				textureMap.remove(key);
			}
			int[] textures = { texture };
			GLES20.glDeleteTextures(1, textures, 0);
		}
		
		public void set(String key, int texture) {
			this.key = key;
			this.texture = texture;
		}
    }
    private class ClearTask implements Runnable {

		@Override
		public void run() {
			synchronized (TextureCache2.this) {
				if (textureMap.size() <= 0) {
					return;
				}

				// Gathers every cached id in a single array, putting -1 in the slot of any null
				// value. All of them are deleted in one GL call, and the map is then emptied.
				int[] textures = new int[textureMap.size()];
				int index = 0;
				for (Integer value : textureMap.values()) {
					if (null != value) {
						textures[index] = value.intValue();
					} else {
						textures[index] = -1;
					}
					index ++;
				}
				//清空瓦片对应的纹理
				GLES20.glDeleteTextures(textures.length, textures, 0);
				//清空瓦片
				textureMap.clear();
			}
		}
    	
    }
}
