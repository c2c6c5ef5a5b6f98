/*
 * Vector map layer that renders offline ".vmp" map files from the work directory through a
 * mapsforge TileRendererLayer. The constructor sets the work directory, a cache name that defaults
 * to "cache_" plus the layer ID, an optional style sheet path, and a WGS84 projection over a
 * square envelope. Each initLayer call first releases the previous renderer, file cache and data
 * store. It then merges the readable ".vmp" files into one data store, builds a memory-plus-file
 * tile cache, and creates the renderer with the loaded render theme. refreshLocal purges the file
 * cache and reruns that setup, putting the renderer back at its old layer position.
 */
package com.zaltetia.android.maps.v3.layers.ezmap;

import android.content.Context;
import android.os.Environment;

import com.zaltetia.android.maps.v3.EzMap;
import com.zaltetia.android.maps.v3.MapViewDelegate;
import com.zaltetia.android.maps.v3.geometry.Envelope;
import com.zaltetia.android.maps.v3.geometry.SpatialReference;
import com.zaltetia.android.maps.v3.graphics.Graphic;
import com.zaltetia.android.maps.v3.layers.LayerDelegate;
import com.zaltetia.android.maps.v3.layers.VectorMapLayer;
import com.zaltetia.android.maps.v3.layers.ezmap.datastore.EzMapFile;
import com.zaltetia.android.maps.v3.layers.ezmap.tilesource.EzMapVMTileSource;
import com.zaltetia.android.maps.v3.projections.UniversalProjection;
import com.zaltetia.android.maps.v3.util.MapUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.android.util.AndroidUtil;
import org.mapsforge.map.datastore.MapDataStore;
import org.mapsforge.map.datastore.MultiMapDataStore;
import org.mapsforge.map.layer.LayerManager;
import org.mapsforge.map.layer.Layers;
import org.mapsforge.map.layer.cache.FileSystemTileCache;
import org.mapsforge.map.layer.cache.TileCache;
import org.mapsforge.map.layer.cache.TwoLevelTileCache;
import org.mapsforge.map.layer.renderer.TileRendererLayer;
import org.mapsforge.map.rendertheme.XmlRenderTheme;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public  class EzMapVMLayer extends VectorMapLayer{
	/**
	 * Name of the subdirectory in the app's external cache directory that holds rendered tiles.
	 */
	protected String cacheName = null;
	protected String workDirectory = null;
	protected String styleSheet = null;
	protected TileCache tileCache = null;
	protected MapDataStore mapDataStore;
	/**
	 * Read only when initLayer builds the file cache, so setPersistentCache takes effect on the
	 * next load.
	 */
	protected boolean isPersistent = true;
	/**
	 * Assigned by createExternalStorageTileCache only when a file cache is actually built.
	 */
	protected FileSystemTileCache secondLevelTileCache = null;

	public EzMapVMLayer(String url) {
		this(url, null);
	}
	public EzMapVMLayer(String url, String cacheName) {
		this(url, cacheName, null);
	}
	public EzMapVMLayer(String url, String cacheName, String workDirectory){
		this(url, cacheName, workDirectory, null);
	}
	public EzMapVMLayer(String url, String cacheName, String workDirectory, String styleSheet){
		super(url);
		if (workDirectory == null){
			File sdcardDir = Environment.getExternalStorageDirectory();
			workDirectory = sdcardDir.getAbsolutePath() + File.separator + "EzMap";  
			File dir = new File(workDirectory);
			dir.mkdirs();
		}else{
			File dir = new File(workDirectory);
			if (!dir.exists()){
				dir.mkdirs();
			}
		}
		
		this.workDirectory = workDirectory;
		if (cacheName == null || cacheName.length()<=0){
			// Example: a layer whose ID is 7 uses "cache_7".
			cacheName = "cache_" + this.getID();
		}
		this.cacheName = cacheName;
		this.styleSheet = styleSheet;
		SpatialReference sr = SpatialReference.create(SpatialReference.WKID_WGS84);
		this.setDefaultSpatialReference(sr);
		this.setFullExtent(sr.getPannableExtent());
		Envelope env = new Envelope(sr.getPannableExtent());
		// Moving yMin down to yMax minus the width makes the envelope square; for example, an
		// extent 360 wide with yMax 90 gets yMin -270.
		env.setyMin(env.getyMax()-env.getWidth());
		this.projection = new UniversalProjection(sr.getCoordinateSystemType(), sr.getSemiMajorAxis(), env);
	}
	@Override
	protected void initLayer() {
		try{
			// The old renderer, file cache and data store are released before reloading.
			release();
			mapDataStore =  this.loadLocal();
			if (mapDataStore != null){
				// The tile size comes from the mapsforge display model, so the file cache estimate
				// matches the rendered tiles.
				this.tileCache = this.createExternalStorageTileCache(mapView.getContext(), cacheName, mapsforgeMapView.getModel().displayModel.getTileSize(), isPersistent);
				
				EzMapVMTileSource vmtiledSource = null;
				String url = getUrl();
				// mapsforge 0.6.0's TileRendererLayer takes no tile source, so this source is not handed on and
				// the layer draws the local .vmp file only.
				if (url != null && url.length() > 0){					
					vmtiledSource = new EzMapVMTileSource(getUrl(), (byte)getMinLevel(), (byte)getMaxLevel());
				}
				TileRendererLayer tileRendererLayer = new TileRendererLayer(
						tileCache, mapDataStore,
						mapsforgeMapView.getModel().mapViewPosition, false, true, AndroidGraphicFactory.INSTANCE);	
				tileRendererLayer.setXmlRenderTheme(this.loadStyleSheet());
				this.mapsforgeLayer = tileRendererLayer;
			}
			// On the failure path below only the status changes; setInitialized is not called
			// there.
			this.setStatus(EzMap.OnStatusChangeListener.STATUS.LAYER_LOADED);
			this.setInitialized(true);
		}catch(Exception e){
			if (MapViewDelegate.isDebug){
				e.printStackTrace();
			}
			this.setStatus(EzMap.OnStatusChangeListener.STATUS.LAYER_LOADING_FAILED);
		}
		EzMap.OnStatusChangeListener onStatusChangeListener = getStatusChangeListener();
		if (onStatusChangeListener != null){
			onStatusChangeListener.onStatusChanged(getStatus());
		}
	}
	
	private MapDataStore loadLocal(){
		// With RETURN_FIRST, where stores overlap, the data of the first added store that has data
		// for a tile is used.
		MultiMapDataStore multiStore = new MultiMapDataStore(MultiMapDataStore.DataPolicy.RETURN_FIRST);
		File dir = new File(workDirectory);
		File[] files = dir.listFiles();
		if (files != null && files.length > 0){
			String fileName = null;
			MapDataStore store = null;
			for (File file : files){
				if (file.isFile()){
					fileName = file.getName();
					if (fileName.endsWith(".vmp")){
						try{
							// A file that fails to open is skipped and the rest are still added;
							// with no readable files the returned store is empty, not null.
							store = new EzMapFile(file);
							// The two false flags stop the added file's start zoom and start
							// position from being taken over.
							multiStore.addMapDataStore(store, false, false);
						}catch(Exception e){
							if (MapViewDelegate.isDebug){
								e.printStackTrace();
							}
						}
					}
				}
			}	
		}
		return multiStore;
	}
	private XmlRenderTheme loadStyleSheet(){
		File styleSheetFile = null;
		try{
			// A null styleSheet makes the File constructor throw NullPointerException, which is
			// caught, so null is passed on to MapUtils.loadStyleSheet.
			styleSheetFile = new File(styleSheet);
		}catch(Exception e){}
		return MapUtils.loadStyleSheet(styleSheetFile);
	}
	
	@Override
	protected CopyOnWriteArrayList<Graphic> getVMGraphics(double xMin, double yMin, double xMax, double yMax, double resolution){
		// Returns null whatever the bounds and resolution.
		return null;
	}

	@Override
	protected List<Graphic> getTexts(List<Graphic> graphics){
		// Both branches return null.
		if (graphics == null){
			return null;
		}
		return null;
	}
	@Override
	public synchronized void setVisible(boolean visible) {
		super.setVisible(visible);
	}
	@Override
	public void onDestroy() {
		// Uses the same release that initLayer runs before each reload.
		release();
	}
	/** Releases the renderer, file cache and data store; failures are ignored. */
	private void release() {
		try{
			if (mapsforgeLayer != null){
				mapsforgeLayer.onDestroy();
			}
			if (secondLevelTileCache != null){
				secondLevelTileCache.destroy();
			}
			if (mapDataStore!=null){
				mapDataStore.close();
			}
		}catch(Exception e){}
	}
	
	public void setPersistentCache(boolean isPersistent){
		this.isPersistent = isPersistent;
	}
	public boolean isPersistentCache(){
		return isPersistent;
	}
	public void purgePersistentCache(){
		// Purges only when a file cache exists and was built persistent; otherwise nothing
		// happens.
		if (secondLevelTileCache!=null && secondLevelTileCache.isPersistent()){
			secondLevelTileCache.purge();
		}
	}
	
	/**
	 * Falls back to the in-memory cache alone when the app has no external cache directory, the
	 * subdirectory cannot be created or written, the size estimate is zero, or FileSystemTileCache
	 * rejects its arguments.
	 */
	private TileCache createExternalStorageTileCache(Context c, String id, int tileSize, boolean persistent){
		TileCache firstLevelTileCache = MapViewDelegate.getInMemoryTileCache(mapView);
		File cacheDir = c.getExternalCacheDir();
		if (cacheDir != null){
			String cacheDirectoryName = cacheDir.getAbsolutePath() + File.separator + id;
			File cacheDirectory = new File(cacheDirectoryName);
			if (cacheDirectory.exists() || cacheDirectory.mkdir()){
				// mapsforge estimates the file count from the directory, the memory cache capacity
				// and the tile size.
				int tileCacheFiles = AndroidUtil.estimateSizeOfFileSystemCache(cacheDirectoryName, firstLevelTileCache.getCapacity(), tileSize);
				if (cacheDirectory.canWrite() && tileCacheFiles>0){
					try{
						secondLevelTileCache = new FileSystemTileCache(tileCacheFiles, cacheDirectory, AndroidGraphicFactory.INSTANCE, persistent);
						// The memory cache is checked first and the file cache second.
						return new TwoLevelTileCache(firstLevelTileCache, secondLevelTileCache);
					}catch(IllegalArgumentException e){
						if (MapViewDelegate.isDebug){
							e.printStackTrace();
						}
					}
				}
			}
		}
		return firstLevelTileCache;
	}
	public synchronized void refreshLocal(){
		this.purgePersistentCache();
		LayerManager layerManager = MapViewDelegate.getMapsforgeMapView(mapView).getLayerManager();
		Layers layers = layerManager.getLayers();
		// The index comes from the current renderer before reinitialising. The layer then held in
		// mapsforgeLayer is inserted at that same index, so it keeps its place in the drawing
		// order.
		int index = layers.indexOf(mapsforgeLayer);
		layers.remove(index);
		LayerDelegate.initLayer(this, mapView, MapViewDelegate.getMapsforgeMapView(mapView));	
		layers.add(index, mapsforgeLayer);
	}

}
