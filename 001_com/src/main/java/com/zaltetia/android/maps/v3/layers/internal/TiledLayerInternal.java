/*
 * Loads map tiles for a mapsforge tile layer on two background threads and forwards taps and long
 * presses to the owning TiledLayer. Jobs from the layer's queue go to an offline thread, which
 * tries the tile store and then the local cache. On a miss it passes the job to a second queue
 * served by an online thread, which downloads the tile into the in-memory cache and the local
 * cache. The layer observes the in-memory cache so that cache changes trigger a redraw. The
 * threads live between onAdd and onRemove, and the online one is created only when the TiledLayer
 * has a non-empty URL.
 */
package com.zaltetia.android.maps.v3.layers.internal;

import android.graphics.PointF;

import com.zaltetia.android.maps.v3.MapViewDelegate;
import com.zaltetia.android.maps.v3.geometry.GeoPoint;
import com.zaltetia.android.maps.v3.layers.TiledLayer;
import com.zaltetia.android.maps.v3.utils.IOUtils;

import java.io.IOException;
import java.util.logging.Logger;

import org.mapsforge.core.graphics.Canvas;
import org.mapsforge.core.graphics.Matrix;
import org.mapsforge.core.graphics.TileBitmap;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.core.model.Tile;
import org.mapsforge.map.layer.TileLayer;
import org.mapsforge.map.layer.cache.InMemoryTileCache;
import org.mapsforge.map.layer.cache.TileStore;
import org.mapsforge.map.layer.download.tilesource.TileSource;
import org.mapsforge.map.layer.queue.JobQueue;
import org.mapsforge.map.model.DisplayModel;
import org.mapsforge.map.model.MapViewPosition;
import org.mapsforge.map.model.common.Observer;
import org.mapsforge.map.util.PausableThread;

public class TiledLayerInternal extends TileLayer<TileRequestJob> implements Observer{

	static final int DOWNLOAD_THREADS_MAX = 5;
	private final Logger LOGGER = Logger.getLogger(TiledLayerInternal.class.getName());
	protected final Matrix matrix;
	protected MapViewPosition mapViewPosition;
	protected TileStore tileStore = null;
	protected TileStore localCache = null;
	protected TileSource tileSource = null;
	protected TiledLayer tiledLayer = null;
	protected OfflineTileRequestThread offlineTileRequestThread = null;
	protected OnlineTileRequestThread onlineTileRequestThread = null;
	
	public TiledLayerInternal(TiledLayer tiledLayer, InMemoryTileCache tileCache, TileStore tileStore, TileStore localCache, TileSource tileSource,MapViewPosition mapViewPosition, Matrix matrix,boolean isTranslucent) {
		super(tileCache, mapViewPosition, matrix, isTranslucent);
		this.matrix = matrix;
		this.mapViewPosition = mapViewPosition;
		this.tileStore = tileStore;
		this.localCache = localCache;
		this.tileSource = tileSource;
		this.tiledLayer = tiledLayer;
	}
	
	@Override
	protected TileRequestJob createJob(Tile tile) {
		return new TileRequestJob(tile, tileStore, tileSource, isTransparent);
	}
	
	@Override 
	protected boolean isTileStale(Tile tile, TileBitmap bitmap) {
		// Returning false means a cached bitmap is never treated as out of date.
		return false;
	}
	
	@Override
	public synchronized void setDisplayModel(DisplayModel displayModel) 
	{
		super.setDisplayModel(displayModel);
	}
	
	@Override
	public void draw(BoundingBox boundingBox, byte zoomLevel, Canvas canvas, Point topLeftPoint) {
		super.draw(boundingBox, zoomLevel, canvas, topLeftPoint);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override 
	protected void onAdd()
	{
		// Registering here, before the worker threads start, lets the cache changes they cause
		// reach onChange.
		if(tileCache != null)
		{
			tileCache.addObserver(this);
		}
		offlineTileRequestThread = new OfflineTileRequestThread();
		offlineTileRequestThread.start();
		String url = tiledLayer.getUrl();
		// Without a URL no online thread exists, and the offline thread then drops jobs that
		// neither store can serve.
		if(url != null && url.length() > 0)
		{
			onlineTileRequestThread = new OnlineTileRequestThread();
			onlineTileRequestThread.start();
		}
		super.onAdd();
	}
	
	@Override
	protected void onRemove()
	{
		if(tileCache != null)
		{
			tileCache.removeObserver(this);
		}
		// The threads are interrupted but stay in their fields; a later onAdd creates new ones.
		if(offlineTileRequestThread != null)
		{
			offlineTileRequestThread.interrupt();
		}
		if(onlineTileRequestThread != null)
		{
			onlineTileRequestThread.interrupt();
		}
		super.onRemove();
	}
	
	@Override
	public void onChange() 
	{
		this.requestRedraw();
	}
	
	@Override
	public boolean onLongPress(LatLong tapLatLong, Point layerXY,Point tapXY)
	{
		if(tiledLayer != null)
		{
			// GeoPoint takes longitude first, then latitude, and the tap's screen point is passed
			// on rather than the layer point; the base class is consulted only when there is no
			// TiledLayer.
			return tiledLayer.onLongPress(new GeoPoint(tapLatLong.longitude, tapLatLong.latitude), new PointF((float)tapXY.x,(float)tapXY.y));
		}
		return super.onLongPress(tapLatLong, layerXY, tapXY);
	}
	
	@Override
	public boolean onTap(LatLong tapLatLong, Point layerXY,Point tapXY)
	{
		if(tiledLayer != null)
		{
			return tiledLayer.onSingleTap(new GeoPoint(tapLatLong.longitude, tapLatLong.latitude), new PointF((float)tapXY.x,(float)tapXY.y));
		}
		return super.onTap(tapLatLong, layerXY, tapXY);
	}

	/**
	 * Scales a bitmap in place to a square of the display model's tile size, comparing width only,
	 * so a 256-pixel tile with tile size 512 becomes 512 by 512; null is returned as null.
	 */
	protected TileBitmap resizeTileBitmap(TileBitmap tb) {
		if(tb != null)
		{
			int tileSize = displayModel.getTileSize();
			if(tileSize != tb.getWidth())
			{
				tb.scaleTo(tileSize, tileSize);
			}
		}
		return tb;
	}
	
	/**
	 * Because hasWork always returns true, doWork runs again after each job, and jobQueue.get()
	 * blocks while the layer's queue is empty.
	 */
	class OfflineTileRequestThread extends PausableThread {

		public OfflineTileRequestThread() {
		}
		
		@Override
		protected void doWork() throws InterruptedException {
			TileRequestJob mapGeneratorJob = null;
			try 
			{
				mapGeneratorJob = jobQueue.get();
				TileBitmap tb = null;
				// The first non-null bitmap, from the tile store before the local cache, goes into
				// the in-memory cache and ends the job.
				if(tileStore != null)
				{
					tb = tileStore.get(mapGeneratorJob);
					if(tb != null)
					{
						tileCache.put(mapGeneratorJob, tb);
						return;
					}
				}
				if(localCache != null)
				{
					tb = localCache.get(mapGeneratorJob);
					if(tb != null)
					{
						tileCache.put(mapGeneratorJob, tb);
						return;
					}
				}
				if(onlineTileRequestThread != null)
				{
					// notifyWorkers wakes the online thread if it is waiting in get() on its empty
					// queue.
					onlineTileRequestThread.onlineJobQueue.add(mapGeneratorJob);
					onlineTileRequestThread.onlineJobQueue.notifyWorkers();
				}
			}
			finally
			{
				// The job leaves the layer queue whatever happened, including after a hand-off, so
				// the tile can be queued again.
				jobQueue.remove(mapGeneratorJob);
			}
		}

		@Override
		protected ThreadPriority getThreadPriority() {
			return ThreadPriority.NORMAL;
		}

		@Override
		protected boolean hasWork() {
			return true;
		}
	}
	
	class OnlineTileRequestThread extends PausableThread
	{
		/**
		 * Filled only by the offline thread; built from the map position and display model, which
		 * are expected to be set when onAdd creates this thread.
		 */
		JobQueue<TileRequestJob> onlineJobQueue;
		public OnlineTileRequestThread()
		{
			if(displayModel != null)
			{
				onlineJobQueue = new JobQueue<TileRequestJob>(mapViewPosition, displayModel);
			}
			else
			{
				onlineJobQueue = null;
			}
		}
		
		@Override
		protected void doWork() throws InterruptedException {
			TileRequestJob mapGeneratorJob = null;
			try
			{
				mapGeneratorJob = onlineJobQueue.get();
				TileBitmap tb = null;
				// A tile outside the source's zoom range is not downloaded; with a range of 0 to
				// 18, a zoom-19 job is just removed in the finally block.
				if(tileSource != null && mapGeneratorJob.tile.zoomLevel >= tileSource.getZoomLevelMin() && mapGeneratorJob.tile.zoomLevel <= tileSource.getZoomLevelMax())
				{
					try {
						tb = IOUtils.downloadTile(tileSource,mapGeneratorJob);// 通过url下载
						// A null download and an IOException both end the job uncached, so the
						// tile stays missing until requested again.
						if(tb == null)
						{
							return;
						}
						tileCache.put(mapGeneratorJob, tb);
						if(localCache != null)
						{
							localCache.put(mapGeneratorJob, tb);
						}
						return;
					} catch (IOException iex) {
						if(MapViewDelegate.isDebug)
						{
							iex.printStackTrace();
						}
						return;
					}
				}
			}
			finally
			{
				onlineJobQueue.remove(mapGeneratorJob);
			}
		}

		@Override
		protected ThreadPriority getThreadPriority() {
			return ThreadPriority.NORMAL;
		}

		@Override
		protected boolean hasWork() {
			return true;
		}
	}
}
