/*
 * Shows a tiled layer from a WMTS server, backed by local SQLite tile files. The constructor
 * resolves and creates the work directory and fixes the spatial reference and full extent. It then
 * derives a cache file name, a 30-level tile pyramid, a combined store of readable ".tmp" tile
 * files found in that directory, and a projection matching level 0. initLayer can run again. It
 * releases the earlier internal layer and local cache, builds a mapsforge tiled layer from the map
 * view's in-memory cache, the combined store, a writable SQLite cache and a WMTSTileSource, and
 * then reports the outcome to the status listener.
 */
package com.zaltetia.android.maps.v3.layers.ogc;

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
public final class WMTSLayer extends TiledLayer {
	
	private WMTSLayerInfo layerInfo = null;	
	private String workDirectory = null;
	private String cache = null;		
	
	protected TileStore tileStore = null;
	protected InMemoryTileCache inMemoryTileCache = null;
	protected TileStore localCache = null;
	protected TileSource tileSource = null;	
			
	public WMTSLayer(String url, WMTSLayerInfo layerInfo) {
		
		this(url, layerInfo, null, null, null, null);
	}
	
	public WMTSLayer(String url, WMTSLayerInfo layerInfo, String cache, String workDirectory) {
		
		this(url, layerInfo, null, null, cache, workDirectory);
	}
	
	public WMTSLayer(String url, WMTSLayerInfo layerInfo, SpatialReference sr, Envelope fullExtent) {
		
		this(url, layerInfo, sr, fullExtent, null, null);
	}
	
	public WMTSLayer(String url, WMTSLayerInfo layerInfo, SpatialReference sr, Envelope fullExtent, 
			String cache, String workDirectory) {
		
		super(url);
		
		if (workDirectory == null) {
			
			// Without a work directory, a fixed folder under external storage is used; a missing
			// directory is created in both branches so the tile files have somewhere to live.
			File f = Environment.getExternalStorageDirectory();
			workDirectory = f.getAbsolutePath() + File.separator + "EzMap";
			f = new File(workDirectory);
			f.mkdirs();			
			
		} else {
			
			File f = new File(workDirectory);
			
			if (!f.exists()) {
				
				f.mkdirs();	
			}
		}
		
		this.workDirectory = workDirectory;
		
		this.layerInfo = layerInfo;
		this.cache = cache;

		if (sr == null) {

			sr = SpatialReference.create(SpatialReference.WKID_WGS84);
		}

		// Must come before initTileInfo, because setTileInfo calls initProjection, which reads
		// this spatial reference.
		setDefaultSpatialReference(sr);
		
		if (fullExtent == null || fullExtent.isEmpty()) {
			
			fullExtent = sr.getPannableExtent();
		}

		setFullExtent(fullExtent);		
				
		// initCache runs first so the cache name exists before initLayer opens it. initProjection
		// runs once inside setTileInfo and once more at the end.
		initCache();
		initTileInfo();
		
		initLocal();
		initProjection();
	}
	
	@Override
	protected void initLayer() {

		try {
			
			// Errors while closing the previous layer or cache are swallowed so they cannot stop
			// the rebuild.
			try {
				
				if (mapsforgeLayer != null) {
					
					mapsforgeLayer.onDestroy();
				}
				
				if (localCache != null) {
					
					localCache.destroy();
				}							
			}
			catch (Exception e) {
			}
			
			inMemoryTileCache = MapViewDelegate.getInMemoryTileCache(mapView);
			// The writable cache is the file named by cache inside the work directory, for example
			// "12345.cache" when the name came from the URL hash.
			localCache = new EzMapSQLiteTileStore(new File(workDirectory),
					cache, AndroidGraphicFactory.INSTANCE, true);
			// The minimum and maximum levels are narrowed to byte for the tile source.
			tileSource = new WMTSTileSource(getUrl(),
					(byte)getMinLevel(), (byte)getMaxLevel(), isTransparent(), layerInfo);

			mapsforgeLayer = new TiledLayerInternal(this, inMemoryTileCache, tileStore, localCache, tileSource,
					mapsforgeMapView.getModel().mapViewPosition, AndroidGraphicFactory.INSTANCE.createMatrix(), isTransparent());
			
			// The loaded status and the initialized flag are set only after every part has been
			// built; any exception leaves the layer uninitialized with a failed status.
			setStatus(EzMap.OnStatusChangeListener.STATUS.LAYER_LOADED);
			
			setInitialized(true);
			
		} catch (Exception e) { 
			
			if (MapViewDelegate.isDebug) {
							
				e.printStackTrace();
			}
			
			setInitialized(false);
			
			setStatus(EzMap.OnStatusChangeListener.STATUS.LAYER_LOADING_FAILED);
		}
		
		//通知图层初始化状态
		EzMap.OnStatusChangeListener listener = getStatusChangeListener();			
		
		// The listener receives the final status after both success and failure.
		if (listener != null) {
			
			listener.onStatusChanged(getStatus());
		}		
	}
	
	public WMTSLayerInfo getLayerInfo() { return layerInfo; }
    	
	@Override
	public void setTileInfo(TileInfo tileInfo) {
		
		// super runs first because initProjection reads the new tile info through getTileInfo.
		super.setTileInfo(tileInfo);		
		
		//重新计算投影
		initProjection();
	}
	
	@Override
	public synchronized void setVisible(boolean visible) {
		
		super.setVisible(visible);
	}			
	
	protected void initLocal() {
		
		File dir = new File(workDirectory);
		File[] files = dir.listFiles();
		
		// listFiles returns null when the directory cannot be read. In that case, or when it is
		// empty, the tileStore field keeps its earlier value, null on first construction.
		if (files == null || files.length <= 0) {
			
			return;
		}
		
		String name = null;
		// This local variable hides the field of the same name; the field receives only the
		// combined store, at the end.
		EzMapSQLiteTileStore tileStore = null;
		MetaInfo metaInfo = null;
		EzMapMultiTileStore multiTileStore = new EzMapMultiTileStore();
		
		for (File f : files) {
			
			if (f.isFile()) {
								
				name = f.getName();
				
				//判断文件是否可能是瓦片缓存文件
				if (name.endsWith(".tmp")) {
					
					try {
						
						// Resetting first means that if the constructor throws, the catch cannot
						// destroy the previous file's store, which may already be in the combined
						// store.
						tileStore = null;
						tileStore = new EzMapSQLiteTileStore(dir, name,
								AndroidGraphicFactory.INSTANCE);

						metaInfo = tileStore.getMetaInfo();

						// A file is kept only if it opens and yields meta info; otherwise its
						// store is destroyed at once.
						if (metaInfo != null) {

							multiTileStore.addTileStore(tileStore);
						} else {

							tileStore.destroy();
						}
						
					} catch (Exception e) {
						
						if (tileStore != null) {

							try {

								tileStore.destroy();
							}
							catch (Exception ex) {
							}
						}

						if (MapViewDelegate.isDebug) {
						
							e.printStackTrace();
						}						
					}										
				}
			}						
		}
		
		this.tileStore = multiTileStore;
	}
	
	protected void initCache() {
		
		/*
		cache: 存储瓦片的文件名(不包括路径)
			如果不指定将使用图层的访问URL的哈希值作为cache名并自动添加扩展名".cache"
		*/
		
		if (cache == null || cache.length() <= 0) {
			
			String url = getUrl();
			
			if (url != null && url.length() > 0) {
				
				// Example: a URL whose hashCode is -12345 gives "12345.cache"; with no URL, every
				// such layer shares "tmp.cache".
				cache = Math.abs(url.hashCode()) + ".cache";
				
			} else {
				
				cache = "tmp.cache";
			}
		}
	}
	
	protected void initTileInfo() {
		
		//N级的瓦片所对应的比例尺=591658710.9091/(2^N)
		//N级的瓦片所对应的分辨率=1.40625/(2^N)
		//N级的瓦片的宽和高都是256像素
		//N级的瓦片在整个图内的编号范围X:[0,(2^N)-1],Y:[0,(2^N)-1]
		int levels = 30;
		double[] scale = new double[levels];
		double[] res = new double[levels];
		
		double baseScale = 5.916587109091312E8;
		double baseResolution = 1.40625;
		
		// Each level halves both values, so the resolution goes 1.40625, 0.703125, 0.3515625 for
		// levels 0 to 2.
		for (int i=0; i < levels; i++) {
			
			scale[i] = baseScale / Math.pow(2D, i);
			res[i] = baseResolution / Math.pow(2D, i);			
		}
		
		// initProjection reads the origin (-180, 90) back as the top-left corner.
		setTileInfo(new TileInfo(-180.0, 90.0, scale, res, levels, 96, 256, 256));	
	}
	
	protected void initProjection() {
		
		TileInfo tileInfo = getTileInfo();
		
		double xMin = tileInfo.getOriginx();
		double yMax = tileInfo.getOriginy();
		// At level 0, one 256-pixel tile spans 1.40625 × 256 = 360 units, so x runs from -180 to
		// 180 and y runs 360 units down from 90. The projection follows the tile info, not the
		// full extent passed to the constructor.
		double xMax = xMin + tileInfo.getResolution(0) * tileInfo.getTileWidth();
		double yMin = yMax - tileInfo.getResolution(0) * tileInfo.getTileHeight();
		
		SpatialReference sr = getDefaultSpatialReference();
		
		projection = new UniversalProjection(sr.getCoordinateSystemType(), sr.getSemiMajorAxis(), new Envelope(xMin, yMin, xMax, yMax));	
	}
	
	@Override
	public void onDestroy() {
		
		//暂时不需要实现
	}
}
