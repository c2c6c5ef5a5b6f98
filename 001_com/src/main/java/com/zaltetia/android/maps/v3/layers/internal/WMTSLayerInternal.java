/*
 * Loads WMTS map tiles for a mapsforge tile layer in two background stages. Tile requests from the
 * inherited jobQueue go to an offline worker, which looks in tileStore and then in localCache and
 * puts any hit into the in-memory tileCache; misses pass to onlineJobQueue. The online worker
 * downloads the tile once for each server layer, each download on its own thread, and stacks the
 * images into one bitmap. It caches that bitmap in memory, and in localCache only when every
 * download succeeded. Workers start in onAdd and stop on the shared inShutdown flag set in
 * onRemove, and changes to tileCache trigger redraws through onChange.
 */
package com.zaltetia.android.maps.v3.layers.internal;

import android.graphics.PointF;

import com.zaltetia.android.maps.v3.MapViewDelegate;
import com.zaltetia.android.maps.v3.geometry.GeoPoint;
import com.zaltetia.android.maps.v3.layers.ogc.WMTSLayerEx;
import com.zaltetia.android.maps.v3.layers.ogc.WMTSLayerInfo;
import com.zaltetia.android.maps.v3.layers.ogc.WMTSTileSource;
import com.zaltetia.android.maps.v3.utils.IOUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import org.mapsforge.core.graphics.Canvas;
import org.mapsforge.core.graphics.Matrix;
import org.mapsforge.core.graphics.TileBitmap;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.core.model.Tile;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.layer.TileLayer;
import org.mapsforge.map.layer.cache.InMemoryTileCache;
import org.mapsforge.map.layer.cache.TileStore;
import org.mapsforge.map.layer.queue.JobQueue;
import org.mapsforge.map.model.DisplayModel;
import org.mapsforge.map.model.MapViewPosition;
import org.mapsforge.map.model.common.Observer;

public class WMTSLayerInternal extends TileLayer<TileRequestJob> implements
		Observer {
	protected WMTSLayerEx wmtsLayer = null;
	protected TileStore tileStore = null;
	protected TileStore localCache = null;
	protected MapViewPosition mapViewPosition;
	protected DisplayModel displayModel;

	/**
	 * Names of the layers to draw. When null or empty, getLayerInfos fills it with up to
	 * NUMBER_OF_DEFAULT_LAYERS server layer identifiers.
	 */
	protected String[] visibleLayers = null;
	/**
	 * Cached result of getLayerInfos. Null means the next call fetches the server capabilities
	 * again.
	 */
	protected WMTSLayerInfo[] wmtsLayerInfos = null;

	protected ExecutorService offlineWorker;
	protected ExecutorService onlineWorker;
	protected JobQueue<TileRequestJob> onlineJobQueue;

	/**
	 * Set only by onRemove. Every worker loop and each download checks it so that they stop.
	 */
	private boolean inShutdown;

	protected static int NUMBER_OF_OFFLINE_THREADS = 1;
	protected static int NUMBER_OF_ONLINE_THREADS = 3;

	protected static int NUMBER_OF_DEFAULT_LAYERS = 2;

	public WMTSLayerInternal(WMTSLayerEx wmtsLayer,
			InMemoryTileCache tileCache, TileStore tileStore,
			TileStore localCache, MapViewPosition mapViewPosition,
			Matrix matrix, boolean isTransparent) {

		super(tileCache, mapViewPosition, matrix, isTransparent);

		this.tileStore = tileStore;
		this.localCache = localCache;
		this.wmtsLayer = wmtsLayer;

		this.mapViewPosition = mapViewPosition;
	}

	@Override
	protected TileRequestJob createJob(Tile tile) {
		// Jobs carry only tileStore; the online worker writes to localCache itself.
		return new TileRequestJob(tile, tileStore, null, isTransparent);
	}

	/**
	 * Synchronized so that concurrent online threads fetch the capabilities at most once per cache
	 * reset. A null return is not cached, so a failed fetch or a list with no matches is retried
	 * on the next tile.
	 */
	protected synchronized WMTSLayerInfo[] getLayerInfos() {
		if (wmtsLayerInfos != null) {// 已从远端服务器获取layer列表
			return wmtsLayerInfos;
		} else {
			WMTSCapabilities wmtsCapabilities = WMTSCapabilities
					.getCapabilities(wmtsLayer.getUrl());
			if (wmtsCapabilities != null && wmtsCapabilities.layers != null
					&& wmtsCapabilities.layers.size() > 0) {
				LinkedList<WMTSLayerInfo> layerInfos = new LinkedList<WMTSLayerInfo>();
				// Explicit names keep their given order and skip any name the server does not
				// list.
				if (visibleLayers != null && visibleLayers.length > 0) {
					for (String layerName : visibleLayers) {
						if (wmtsCapabilities.layers.containsKey(layerName)) {
							// 参数指定的层是否在服务器存在
							WMTSCapabilities.Layer serverLayer = wmtsCapabilities.layers
									.get(layerName);

							WMTSLayerInfo layerInfo = new WMTSLayerInfo();

							layerInfo.setVersion(wmtsCapabilities.version);
							layerInfo.setLayerName(layerName);
							// Each layer takes the first format, the default style and the first
							// tile matrix set link that the server reports.
							layerInfo.setFormat(serverLayer.formats.get(0));
							layerInfo
									.setStyle(serverLayer.defaultStyle.identifier);
							layerInfo
									.setTileMatrixSet(serverLayer.tileMatrixSetLinks
											.get(0).tileMatrixSet);

							layerInfos.add(layerInfo);
						}
					}
				} else {
					// For example, a server with 5 layers gives an array of 2, and a server with 1
					// layer gives an array of 1. The layers are taken in keySet iteration order.
					if (wmtsCapabilities.layers.size() > NUMBER_OF_DEFAULT_LAYERS) {// 默认绘制的图层数
						visibleLayers = new String[NUMBER_OF_DEFAULT_LAYERS];
					} else {
						visibleLayers = new String[wmtsCapabilities.layers
								.size()];
					}

					Set<String> layers = wmtsCapabilities.layers.keySet();
					int i = 0;
					for (String layerName : layers) {
						if (i >= visibleLayers.length) {
							break;
						}

						WMTSCapabilities.Layer serverLayer = wmtsCapabilities.layers
								.get(layerName);
						// Writing back into visibleLayers means that a later rebuild takes the
						// named-layer branch with these identifiers.
						visibleLayers[i] = serverLayer.identifier;

						WMTSLayerInfo layerInfo = new WMTSLayerInfo();

						layerInfo.setVersion(wmtsCapabilities.version);
						layerInfo.setLayerName(layerName);
						layerInfo.setFormat(serverLayer.formats.get(0));
						layerInfo.setStyle(serverLayer.defaultStyle.identifier);
						layerInfo
								.setTileMatrixSet(serverLayer.tileMatrixSetLinks
										.get(0).tileMatrixSet);

						layerInfos.add(layerInfo);

						i++;
					}
				}

				if (layerInfos.size() > 0) {
					wmtsLayerInfos = new WMTSLayerInfo[layerInfos.size()];
					layerInfos.toArray(wmtsLayerInfos);

					return wmtsLayerInfos;
				}
			}

			return null;
		}
	}

	@Override
	protected boolean isTileStale(Tile tile, TileBitmap bitmap) {
		// Cached tiles are never treated as stale, so a tile held in tileCache is not requested
		// again.
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public synchronized void setDisplayModel(DisplayModel displayModel) {
		// Kept because onAdd passes it to the online queue and the online worker reads the tile
		// size and scale from it, so it must be set before onAdd.
		this.displayModel = displayModel;
		super.setDisplayModel(displayModel);
	}

	public void setVisibleLayers(String[] visibleLayers) {
		synchronized (this) {
			// Clearing the cache forces the next download to rebuild the layer list from the
			// server.
			this.visibleLayers = visibleLayers;
			this.wmtsLayerInfos = null;
		}
	}

	@Override
	public boolean onLongPress(LatLong tapLatLong, Point layerXY, Point tapXY) {
		if (wmtsLayer != null) {
			// GeoPoint takes longitude first. The default handler's result is still returned.
			wmtsLayer.onLongPress(new GeoPoint(tapLatLong.longitude,
					tapLatLong.latitude), new PointF((float) tapXY.x,
					(float) tapXY.y));
		}

		return super.onLongPress(tapLatLong, layerXY, tapXY);
	}

	@Override
	public boolean onTap(LatLong tapLatLong, Point layerXY, Point tapXY) {
		if (wmtsLayer != null) {
			// When a WMTS layer is present, its tap result replaces the default handling.
			return wmtsLayer.onSingleTap(new GeoPoint(tapLatLong.longitude,
					tapLatLong.latitude), new PointF((float) tapXY.x,
					(float) tapXY.y));
		}

		return super.onTap(tapLatLong, layerXY, tapXY);
	}

	@Override
	protected void onAdd() {
		// Registers for cache changes so that tiles put in by the workers lead to a redraw through
		// onChange.
		if (tileCache != null) {
			tileCache.addObserver(this);
		}

		// 离线工作线程
		offlineWorker = Executors.newFixedThreadPool(NUMBER_OF_OFFLINE_THREADS);
		offlineWorker.submit(new OfflineWorker());

		// 在线工作线程
		String url = wmtsLayer.getUrl();
		// Online download is set up only when a URL is configured; without one, local misses are
		// dropped.
		if (url != null && url.length() > 0) {
			onlineJobQueue = new JobQueue<TileRequestJob>(mapViewPosition,
					displayModel);

			onlineWorker = Executors.newFixedThreadPool(NUMBER_OF_ONLINE_THREADS);
			onlineWorker.submit(new OnlineWorker());
		}

		super.onAdd();
	}

	@Override
	public void onChange() {
		requestRedraw();
	}

	@Override
	protected void onRemove() {
		if (tileCache != null){
			tileCache.removeObserver(this);
		}
		
		inShutdown = true;
		// The workers block inside get, so shutdown alone does not stop them. notifyWorkers plus a
		// dummy zoom-0 job with no store make get return, and the loop then sees inShutdown.
		if (offlineWorker != null) {
			offlineWorker.shutdown();

			// work around to terminate the thread immediately
			jobQueue.notifyWorkers();
			if (jobQueue.size() == 0) {
				jobQueue.add(new TileRequestJob(new Tile(0, 0, (byte) 0,
						256), null, null, false));
			}
		}

		if (onlineWorker != null) {
			onlineWorker.shutdown();

			// work around to terminate the thread immediately
			onlineJobQueue.notifyWorkers();
			if (onlineJobQueue.size() == 0) {
				onlineJobQueue.add(new TileRequestJob(new Tile(0, 0, (byte) 0,
						256), null, null, false));
			}
		}

		super.onRemove();
	}

	class OfflineWorker implements Runnable {

		@Override
		public void run() {
			TileRequestJob job = null;
			while (!inShutdown) {
				try {
					job = jobQueue.get(NUMBER_OF_OFFLINE_THREADS);// get函数阻塞工作线程，直到要求绘制的瓦片到达后才解除阻塞

					TileBitmap bitmap = null;
					// tileStore is checked before localCache, and the first hit wins. The continue
					// still runs the finally block, so the job leaves the queue.
					if (tileStore != null) {
						bitmap = tileStore.get(job);

						if (bitmap != null) {// 数据存在于缓存中，添加到缓存中
							tileCache.put(job, bitmap);
							continue;
						}
					}

					if (localCache != null) {
						bitmap = localCache.get(job);

						if (bitmap != null) {// 数据存在于缓存中，添加到缓存中
							tileCache.put(job, bitmap);
							continue;
						}
					}

					// 本地无瓦片
					if (onlineWorker != null && onlineJobQueue != null) {
						// 添加到在线工作线程的队列中
						onlineJobQueue.add(job);
						onlineJobQueue.notifyWorkers();
					}
				} catch (Exception e) {
					if (MapViewDelegate.isDebug) {
						e.printStackTrace();
					}
				} finally {
					// The job is removed on every path, including hits, forwarding and exceptions.
					if (job != null) {
						jobQueue.remove(job);
					}
				}
			}
		}

	}

	class OnlineWorker implements Runnable {

		@Override
		public void run() {
			TileRequestJob job = null;
			while (!inShutdown) {
				try {
					job = onlineJobQueue.get(NUMBER_OF_ONLINE_THREADS);// get函数阻塞工作线程，直到要求绘制的瓦片到达后才解除阻塞

					// 获取在线地图下载服务
					WMTSLayerInfo[] layerInfos = getLayerInfos();
					// When no layer list can be built, nothing is cached and the job is only
					// removed.
					if (layerInfos != null && layerInfos.length > 0) {
						TileDownloader downLoader = null;
						List<TileDownloader> tileDownLoaders = new ArrayList<TileDownloader>();

						for (WMTSLayerInfo layerInfo : layerInfos) {
							if (inShutdown) {
								break;
							}

							// Each downloader runs on a new thread, so all layers download in
							// parallel for this tile.
							downLoader = new TileDownloader(wmtsLayer,
									layerInfo, job);
							new Thread(downLoader).start();

							tileDownLoaders.add(downLoader);
						}

						// Counts downloads that returned a bitmap. A null means that layer is
						// missing from the composite.
						int finishedCount = 0;
						TileBitmap tileItem = null;
						Canvas canvas = AndroidGraphicFactory.INSTANCE
								.createCanvas();
						// Converts the tile size from pixels to the unscaled size. For example,
						// 512 with a scale factor of 2 gives 256.
						int tileSizeDp = (int) (displayModel.getTileSize() / displayModel
								.getScaleFactor());
						TileBitmap baseBitmap = AndroidGraphicFactory.INSTANCE
								.createTileBitmap(tileSizeDp,
										wmtsLayer.isTransparent());
						canvas.setBitmap(baseBitmap);

						// Opaque layers get a white background (alpha 255). Transparent ones start
						// fully clear (alpha 0).
						int alpha = 0;
						if (!wmtsLayer.isTransparent()) {
							alpha = 255;
						}

						int red = 255;
						int green = 255;
						int blue = 255;
						canvas.fillColor(AndroidGraphicFactory.INSTANCE
								.createColor(alpha, red, green, blue));

						// Layers are drawn in layerInfos order, so later layers cover earlier
						// ones. A download that throws surfaces here through FutureTask.get as an
						// exception, which the outer catch swallows, so that tile is neither
						// cached nor stored.
						for (TileDownloader item : tileDownLoaders) {
							if (inShutdown) {
								break;
							}

							tileItem = item.get();// 此处会阻塞

							if (tileItem != null) {
								canvas.drawBitmap(tileItem, 0, 0);
								finishedCount++;
							}
						}

						// 在线地图允许返回非完整tile数据
						tileCache.put(job, baseBitmap);

						// 判断是否数据已下载完毕，如完整，保存至本地缓存
						if (finishedCount == tileDownLoaders.size()
								&& localCache != null) {
							// For example, with 2 layers and one null download, finishedCount is
							// 1, so the partial tile stays only in memory.
							localCache.put(job, baseBitmap);
						}
					}
				} catch (Exception e) {
					if (MapViewDelegate.isDebug) {
						e.printStackTrace();
					}
				} finally {
					if (job != null) {
						onlineJobQueue.remove(job);
					}
				}
			}
		}

	}

	/**
	 * Wraps the download in a FutureTask so that it can run on a plain Thread while the online
	 * worker waits for its result with get.
	 */
	class TileDownloader extends FutureTask<TileBitmap> {

		public TileDownloader(WMTSLayerEx wmtsLayer,
				WMTSLayerInfo wmtsLayerInfo, TileRequestJob tileRequestJob) {
			super(new TileDownloaderCallback(wmtsLayer, wmtsLayerInfo,
					tileRequestJob));

		}

	}

	/**
	 * Builds one WMTSTileSource per layer, using the zoom limits of the WMTS layer.
	 */
	class TileDownloaderCallback implements Callable<TileBitmap> {
		private TileRequestJob tileRequestJob;
		private WMTSTileSource tileSource;

		public TileDownloaderCallback(WMTSLayerEx wmtsLayer,
				WMTSLayerInfo wmtsLayerInfo, TileRequestJob tileRequestJob) {

			this.tileRequestJob = tileRequestJob;
			this.tileSource = new WMTSTileSource(wmtsLayer.getUrl(),
					(byte) wmtsLayer.getMinLevel(), (byte) wmtsLayer
							.getMaxLevel(), wmtsLayer.isTransparent(),
					wmtsLayerInfo);
		}

		@Override
		public TileBitmap call() throws Exception {
			// The zoom range is inclusive. For example, with limits 3 to 18, a zoom-2 tile returns
			// null without a download.
			if (tileSource != null
					&& tileRequestJob.tile.zoomLevel >= tileSource
							.getZoomLevelMin()
					&& tileRequestJob.tile.zoomLevel <= tileSource
							.getZoomLevelMax()) {

				if (inShutdown) {
					return null;
				} else {
					return IOUtils.downloadTile(tileSource, tileRequestJob);
				}
			}

			return null;
		}

	}
}
