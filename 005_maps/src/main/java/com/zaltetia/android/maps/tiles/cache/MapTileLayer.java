/*
 * Wires one map layer's tile pipeline: a bounded memory cache, a loader backed by a local SQLite
 * file, and an HTTP downloader. The downloader's URL template is built from the layer's source
 * type. getTile answers from memory and otherwise starts an asynchronous load, returning null. The
 * loader posts results to an internal handler, which forwards only tile-loaded messages to the
 * caller's handler. release closes the database and empties the cache.
 */
package com.zaltetia.android.maps.tiles.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.zaltetia.android.maps.tiles.model.TileIndex;
import com.zaltetia.android.maps.unit.LayerInfo;
import com.zaltetia.android.maps.unit.TileSourceType;
import com.zaltetia.android.maps.unit.Ut;
import com.zaltetia.android.maps.unit.WmtsParams;

import java.io.File;

public class MapTileLayer {
	public TileLoader tileLoader;// 瓦片加载
	protected TileMemoryCache memoryCache;
	protected TileDownloader remoteSource;
	protected LayerInfo layerInfo;
	protected String urlTemplate;
	private File mapsFile;
	/**
	 * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
	 * that builds the layer; loader messages arrive there before being relayed.
	 */
	private Handler messageHandler = new MessageForwarder();

	private Handler callbackHandler;// 消息回调处理器
	protected Context context;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param callbackHandler
	 * @param layerInfo
	 * @param max
	 */
	public MapTileLayer(Context context, Handler callbackHandler,
			LayerInfo layerInfo, int max) {
		this.context = context;
		// max bounds the strong part of the memory cache.
		memoryCache = new TileMemoryCache(max);
		this.callbackHandler = callbackHandler;
		tileLoader = new TileLoader(context, memoryCache);
		this.layerInfo = layerInfo;
		// When no layer or no maps file is found, neither the database nor a downloader is set up.
		if (this.layerInfo != null)
			mapsFile = Ut.getMapsFile(this.layerInfo.getOfflineLocation(),
					this.layerInfo.getLayerName());
		if (mapsFile != null) {
			// The offset must be set before loadMapsFile, because it shifts the zoom range of the
			// tables created.
			tileLoader.setLevelOffset(this.layerInfo.getOffsetLevel());
			tileLoader.loadMapsFile(mapsFile, this.layerInfo.getMinLevel(),
					this.layerInfo.getMaxLevel());
			// Both templates take column, row and zoom in that order, matching the arguments
			// TileDownloader.download passes to String.format.
			if (layerInfo.getTileSourceType() == TileSourceType.zaltetia) {
				urlTemplate = this.layerInfo.getOnlineURL()
						+ "/EzMap?Service=getImage&Type=RGB&Col=%d&Row=%d&Zoom=%d&V=0.3";
			} else if (layerInfo.getTileSourceType() == TileSourceType.wmts) {
				WmtsParams params = Ut.parseHttpParams(layerInfo.getProps());
				urlTemplate = this.layerInfo.getOnlineURL()
						+ "?SERVICE=WMTS"
						+ "&REQUEST=GetTile"
						+ "&version="
						+ params.version
						+ "&layer="
						+ params.layer
						+ "&style="
						+ params.style
						+ "&format="
						+ params.format
						+ "&TileMatrixSet="
						+ params.tileMatrixSet
						+ "&TileCol=%d&TileRow=%d&TileMatrix=%d";
			}
			remoteSource = new TileDownloader(context, urlTemplate);
			tileLoader.setRemoteSource(remoteSource);
		}
	}

	/**
	 * Repeats the constructor's setup for a new layer, reusing the same loader and memory cache,
	 * whose bitmaps are not cleared; returns true in every case.
	 */
	public boolean setLayerInfo(LayerInfo layerInfo) {
		boolean success = true;
		this.layerInfo = layerInfo;
		if (this.layerInfo != null)
			mapsFile = Ut.getMapsFile(this.layerInfo.getOfflineLocation(),
					this.layerInfo.getLayerName());
		if (mapsFile != null) {
			// loadMapsFile reopens the store, and TileDatabase.open closes any earlier handle
			// first.
			tileLoader.setLevelOffset(this.layerInfo.getOffsetLevel());
			tileLoader.loadMapsFile(mapsFile, this.layerInfo.getMinLevel(),
					this.layerInfo.getMaxLevel());
			if (layerInfo.getTileSourceType() == TileSourceType.zaltetia) {
				urlTemplate = this.layerInfo.getOnlineURL()
						+ "/EzMap?Service=getImage&Type=RGB&Col=%d&Row=%d&Zoom=%d&V=0.3";
			} else if (layerInfo.getTileSourceType() == TileSourceType.wmts) {
				WmtsParams params = Ut.parseHttpParams(layerInfo.getProps());
				urlTemplate = this.layerInfo.getOnlineURL()
						+ "?SERVICE=WMTS"
						+ "&REQUEST=GetTile"
						+ "&version="
						+ params.version
						+ "&layer="
						+ params.layer
						+ "&style="
						+ params.style
						+ "&format="
						+ params.format
						+ "&TileMatrixSet="
						+ params.tileMatrixSet
						+ "&TileCol=%d&TileRow=%d&TileMatrix=%d";
			}
			remoteSource = new TileDownloader(context, urlTemplate);
			tileLoader.setRemoteSource(remoteSource);
		}
		return success;
	}

	/**
	 * 从内存缓存获取瓦片，未命中时异步加载
	 * 
	 * @param index
	 * @return Bitmap
	 */
	public Bitmap getTile(TileIndex index) {
		// The cache id comes from the layer name, the level offset and the index, so the same id
		// is used by the cache lookup and by the loader.
		String id = Ut.getTileID(layerInfo.getLayerName(),
				layerInfo.getOffsetLevel(), index);
		Bitmap bitmap = memoryCache.get(id);
		if (bitmap == null) {
			// 内存缓存中没有找到
			try {
				// Returns at once; a result later reaches callbackHandler as MESSAGE_TILE_LOADED
				// with the id, and the next getTile finds the bitmap in memory.
				tileLoader.load(id, messageHandler, index);
				bitmap = null;
			} catch (Exception e) {
			}
		}
		return bitmap;
	}

	/**
	 * 消息转发
	 * 
	 */
	private class MessageForwarder extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// MESSAGE_ERROR_LOADING and any other codes are dropped here and never reach
			// callbackHandler.
			switch (msg.what) {
			case TileLoader.MESSAGE_TILE_LOADED:
				Message.obtain(callbackHandler,
						TileLoader.MESSAGE_TILE_LOADED, msg.obj).sendToTarget();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Closes the tile database and empties both memory maps.
	 */
	public void release() {
		tileLoader.close();
		memoryCache.clear();
	}
}
