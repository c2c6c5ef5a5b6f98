/*
 * Defines the shared base for raster tile layers that draw from a remote source, an optional set
 * of local ".tmp" tile stores and a local cache store. The constructor runs in a fixed order: it
 * resolves and creates the work directory, fills in a cache file name, builds a 30-level tile
 * pyramid, scans the work directory for local stores, then sets a WGS84 reference and a projection
 * over a 512-by-512 envelope. Later, initLayer hands the in-memory cache, the scanned store,
 * localCache and tileSource to a TiledLayerInternal. This class never assigns localCache or
 * tileSource, so they reach that layer as they stand at that moment. onDestroy closes the scanned
 * store and the local cache.
 */
package com.zaltetia.android.maps.v3.layers.ezmap;

import android.os.Environment;

import com.zaltetia.android.maps.v3.EzMap;
import com.zaltetia.android.maps.v3.MapViewDelegate;
import com.zaltetia.android.maps.v3.geometry.Envelope;
import com.zaltetia.android.maps.v3.geometry.SpatialReference;
import com.zaltetia.android.maps.v3.layers.TiledLayer;
import com.zaltetia.android.maps.v3.layers.MetaInfo;
import com.zaltetia.android.maps.v3.layers.ezmap.tilestore.EzMapMultiTileStore;
import com.zaltetia.android.maps.v3.layers.ezmap.tilestore.EzMapSQLiteTileStore;
import com.zaltetia.android.maps.v3.layers.internal.TiledLayerInternal;
import com.zaltetia.android.maps.v3.projections.UniversalProjection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.layer.cache.InMemoryTileCache;
import org.mapsforge.map.layer.cache.TileStore;
import org.mapsforge.map.layer.download.tilesource.TileSource;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public abstract class EzMapTiledLayer extends TiledLayer{
	/**
	 * Cache file name; initCache replaces a null or empty value with a name derived from the URL.
	 */
	protected String cache = null;
	protected String workDirectory = null;
	/**
	 * Combined store built by initLocal from local ".tmp" files; it stays null when the work
	 * directory is empty or cannot be listed.
	 */
	protected TileStore tileStore = null;
	protected InMemoryTileCache inMemoryTileCache = null;
	protected TileStore localCache = null;
	protected TileSource tileSource = null;

	public EzMapTiledLayer(String url, String cache, String workDirectory){
		super(url);
		// With no directory given, the layer uses an "EzMap" folder under external storage,
		// creating any missing parent folders.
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
		this.cache = cache;
		// initCache reads getUrl, which the super call sets, and initLocal reads the workDirectory
		// assigned above, so these calls must stay after both.
		initCache();
		initTileInfo();
		initLocal();
		SpatialReference sr = SpatialReference.create(SpatialReference.WKID_WGS84);
		this.setDefaultSpatialReference(sr);
		this.projection = new UniversalProjection( sr.getCoordinateSystemType(), sr.getSemiMajorAxis(), new Envelope(0, 0, 512, 512));
	}
	
	public String getWorkDirectory(){
		return workDirectory;
	}
	protected void setWorkDirectory(String directory){
		workDirectory = directory;
	}
	
	@Override
	public void onDestroy() {
		// If destroying tileStore throws, the exception is swallowed and localCache is not
		// destroyed.
		try{
			if (this.tileStore != null){
				this.tileStore.destroy();
			}
			if (this.localCache != null){
				this.localCache.destroy();
			}
		}catch(Exception e){
		}
	}
	@Override
	protected void initLayer() {
		try{
			this.inMemoryTileCache = MapViewDelegate.getInMemoryTileCache(mapView);
			try{
				// The previous internal layer is destroyed first, so calling initLayer again does
				// not leave two of them alive.
				if (mapsforgeLayer != null){
					mapsforgeLayer.onDestroy();
				}
			}catch (Exception e){}
			mapsforgeLayer = new TiledLayerInternal(this, this.inMemoryTileCache, this.tileStore, this.localCache, tileSource, this.mapsforgeMapView.getModel().mapViewPosition, AndroidGraphicFactory.INSTANCE.createMatrix(), isTransparent());
			this.setStatus(EzMap.OnStatusChangeListener.STATUS.LAYER_LOADED);
			this.setInitialized(true);
		}catch(Exception e){
			if (MapViewDelegate.isDebug){
				e.printStackTrace();
			}
			this.setInitialized(false);
			this.setStatus(EzMap.OnStatusChangeListener.STATUS.LAYER_LOADING_FAILED);
		}
		// The listener gets the final status after both success and failure.
		EzMap.OnStatusChangeListener onStatusChangeListener = getStatusChangeListener();
		if (onStatusChangeListener != null){
			onStatusChangeListener.onStatusChanged(getStatus());
		}
	}
	
	/**
	 * Each level halves the resolution and scale of the one before: level 0 has resolution 2 and
	 * scale 786432000, level 1 has 1 and 393216000, and level 10 has 2/1024 (about 0.00195) and
	 * 768000.
	 */
	protected void initTileInfo(){
		int zoomLevelMax = 30;
		double fullMapScale = 786432000;
		double fullResolution = 2;
		double[] resolutions = new double[zoomLevelMax];
		double[] mapScales = new double[zoomLevelMax];
		for (int i=0; i<zoomLevelMax; i++){
			resolutions[i] = fullResolution/Math.pow(2, i);
			mapScales[i] = fullMapScale/Math.pow(2, i);
		}
		
		this.setTileInfo(new TileInfo(-512.0 ,512.0, mapScales, resolutions, zoomLevelMax, 90, 256, 256));
	}
	/**
	 * Only plain files directly in the work directory whose names end in ".tmp" are tried, in
	 * whatever order listFiles returns them. If every one fails to open, tileStore is still set,
	 * to an empty multi store.
	 */
	protected void initLocal(){
		File dir = new File(workDirectory);
		File[] files = dir.listFiles();
		if (files != null && files.length > 0){
			String fileName = null;
			EzMapSQLiteTileStore store = null;
			EzMapMultiTileStore multiTileStore = new EzMapMultiTileStore();
			for (File file : files){
				if (file.isFile()){
					fileName = file.getName();
					if (fileName.endsWith(".tmp")){
						// Reset so that the catch below destroys only a store opened in this
						// iteration, never one added in an earlier iteration.
						store = null;
						try{
							store = new EzMapSQLiteTileStore(dir, fileName, AndroidGraphicFactory.INSTANCE);
							multiTileStore.addTileStore(store);
						}catch(Exception e){
							// A file without meta_info is not added, so it is closed here.
							if (store != null){
								store.destroy();
							}
							if (MapViewDelegate.isDebug){
								e.printStackTrace();
							}
						}
					}
				}
			}
			tileStore = multiTileStore;
		}
	}
	
	@Override
	public synchronized void setVisible(boolean visible) {
		super.setVisible(visible);
	}
	
	protected void initCache(){
		// Example: a URL whose hashCode is -12345 gives "12345.cache"; a null or empty URL gives
		// "tmp.cache".
		if (cache == null || cache.length()<=0){
			String url = getUrl();
			if (url != null && url.length()>0){
				cache = Math.abs(url.hashCode()) + ".cache";
			}else{
				cache = "tmp.cache";
			}
		}
	}
	 /** 
     * 根据tilestore覆盖范围从大到小排列 
     */  
	@Deprecated
    protected List<EzMapSQLiteTileStore> orderTileStore(List<EzMapSQLiteTileStore> list) {  
        // A null or empty input gives null, not an empty list.
        if (list == null || list.isEmpty()) {  
            return null;  
        }  

        List<EzMapSQLiteTileStore> nlist = new ArrayList<EzMapSQLiteTileStore>(  
                list.size());  
        EzMapSQLiteTileStore minTileStore = null;  
        MetaInfo minMetaInfo = null;  
  
        // The input list is emptied. Each pass removes its head, then swaps it with any later
        // store that has a smaller envelope diagonal, so the pass ends holding the smallest store
        // left.
        while (!list.isEmpty()) {  
        	minTileStore = list.remove(0);  
        	minMetaInfo = minTileStore.getMetaInfo();  
        	if (minMetaInfo == null){
        		// A store without metadata is appended at the end and never compared, so such
        		// stores come after all measured ones.
        		nlist.add(minTileStore);  
        		continue;
        	}
            for (EzMapSQLiteTileStore tileStore : list) {  
            	MetaInfo metaInfo = tileStore.getMetaInfo();  
            	if (metaInfo == null){
            		continue;
            	}
                double length = Math.hypot(metaInfo.getXmax()  
                        - metaInfo.getXmin(), metaInfo.getYmax()  
                        - metaInfo.getYmin());  
                double slength = Math.hypot(minMetaInfo.getXmax() 
                        - minMetaInfo.getXmin(), minMetaInfo.getYmax()  
                        - minMetaInfo.getYmin());  
  
                if (Double.compare(length, slength) < 0) {  
                	EzMapSQLiteTileStore temp = tileStore;  
                    list.set(list.indexOf(tileStore), minTileStore);  
                    minTileStore = temp;  
                    minMetaInfo = minTileStore.getMetaInfo();  
                }  
            }  
            // Putting each pass's smallest store at the front gives largest-first order: diagonals
            // 3, 5, 1 come out as 5, 3, 1.
            nlist.add(0, minTileStore);  
        }  
        return nlist;  
    }  

}
