/*
 * Loads tile bitmaps on a cached thread pool, checking the local database first and downloading on
 * a miss. Downloaded bytes are saved back to the database. Each decoded bitmap goes into the
 * shared memory cache before the handler gets MESSAGE_TILE_LOADED with the tile id. pendingTiles
 * makes sure only one task runs per id at a time. setLevelOffset must come before loadMapsFile,
 * and setRemoteSource before any load that misses the database.
 */
package com.zaltetia.android.maps.tiles.cache;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zaltetia.android.maps.tiles.model.TileIndex;
import com.zaltetia.android.maps.unit.Ut;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 瓦片加载工具类
 * 
 */
public class TileLoader {
	protected final Context context;
	protected TileDatabase dbStore;// 本地的数据库，离线使用
	protected TileDownloader remoteSource;// 远程下载
	protected final TileMemoryCache memoryCache;// 内存缓存
	/**
	 * Added to a tile's zoom only when choosing a database table, both when creating tables and
	 * when reading or writing; downloads use the unshifted zoom.
	 */
	protected int levelOffset = 0;// 缩放级别的偏移量
	protected ExecutorService executor = Executors.newCachedThreadPool();
	/**
	 * Guarded by synchronizing on the set itself; an id stays in it from load until its task ends,
	 * whatever the outcome.
	 */
	protected HashSet<String> pendingTiles = new HashSet<String>();// 存放所有等待下载的图片的id
	public final static int MESSAGE_TILE_LOADED = 1000;
	public final static int MESSAGE_ERROR_LOADING = 1001;

	public TileLoader(Context context, TileMemoryCache memoryCache) {
		this.context = context;
		this.memoryCache = memoryCache;
		dbStore = new TileDatabase();
	}

	public TileDatabase getDbStore() {
		return dbStore;
	}

	public void setLevelOffset(int offset) {
		this.levelOffset = offset;
	}

	/**
	 * Returns true in every case; an SQLiteException is shown as a long toast instead of being
	 * thrown.
	 */
	public boolean loadMapsFile(File mapFile, int minZoomLevel, int maxZoomLevel) {
		boolean success = true;
		try {
			// Example: levels 0 to 18 with offset 1 create tables map_1 to map_19.
			dbStore.open(mapFile, minZoomLevel + levelOffset, maxZoomLevel
					+ levelOffset);
		} catch (SQLiteException e) {
			Toast.makeText(context, "Error: " + e.getLocalizedMessage(),
					Toast.LENGTH_LONG).show();
		}
		return success;
	}

	/**
	 * 获取等待下载的图片数
	 * 
	 * @return int
	 */
	public int getPendingCount() {
		synchronized (pendingTiles) {
			return pendingTiles.size();
		}
	}

	private void removePending(String id) {
		synchronized (pendingTiles) {
			pendingTiles.remove(id);
		}
	}

	/**
	 * 加载瓦片
	 * 
	 * @param id
	 *            ID号
	 * @param handler
	 * @param index
	 * @throws IOException
	 */
	public void load(String id, final Handler handler, final TileIndex index)
			throws IOException {
		// 如果执行的队列中已经有这个任务，则不再继续执行，否则往下执行
		final String tileId = id;
		// The check and the add happen under one lock, so two callers asking for the same id start
		// only one task.
		synchronized (pendingTiles) {
			if (pendingTiles.contains(id))
				return;
			pendingTiles.add(id);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {// 子线程中执行
				try {
					Bitmap image = null;
					byte[] buffer = null;
					// 从本地数据库中查找
					buffer = dbStore.getTile(index.getColumn(), index.getRow(),
							index.getZoom() + levelOffset);
					if (buffer != null) {
						image = BitmapFactory.decodeByteArray(buffer, 0,
								buffer.length);
						// The bitmap is cached before the message is sent, so a handler that calls
						// getTile again finds it in memory.
						memoryCache.put(tileId, image);
						Message.obtain(handler, MESSAGE_TILE_LOADED, tileId)
								.sendToTarget();
						removePending(tileId);
					} else {
						// With no remote source set, the NullPointerException falls to the catch
						// below and an error message is sent.
						buffer = remoteSource.download(index);
						if (buffer != null) {
							image = BitmapFactory.decodeByteArray(buffer, 0,
									buffer.length);
							memoryCache.put(tileId, image);
							Message.obtain(handler, MESSAGE_TILE_LOADED, tileId)
									.sendToTarget();
							// Bytes are stored after the message is posted, so the display update
							// is sent before the disk write; a failed insert is not reported.
							dbStore.putTile(index.getColumn(), index.getRow(),
									index.getZoom() + levelOffset, buffer);
						}
						// Cleared even when the download returns null, so the tile can be
						// requested again; no message is sent in that case.
						removePending(tileId);
					}
				} catch (Exception e) {
					// On an exception or OutOfMemoryError the id is cleared from pendingTiles, so a
					// later load call for that tile tries again.
					removePending(tileId);
					// The error message carries no tile id.
					Message.obtain(handler, MESSAGE_ERROR_LOADING)
							.sendToTarget();
				} catch (OutOfMemoryError e) {
					Ut.w("OutOfMemoryError");
					removePending(tileId);
					Message.obtain(handler, MESSAGE_ERROR_LOADING)
							.sendToTarget();
				}
			}
		});
	}

	public void close() {
		dbStore.close();
	}

	public void setRemoteSource(TileDownloader remoteSource) {
		this.remoteSource = remoteSource;
	}
}
