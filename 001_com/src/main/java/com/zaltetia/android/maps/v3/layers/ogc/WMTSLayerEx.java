/*
 * Shows a WMTS tile layer backed by local SQLite tile files, without a layer-info object or a tile
 * source. The constructor resolves the work directory, spatial reference and full extent. It then
 * sets the cache name, a 30-level tile pyramid, a combined store of readable ".tmp" files and a
 * level-0 projection. initLayer releases any earlier internal layer and local cache and opens the
 * writable cache. It builds the internal layer from the map view's in-memory cache and both
 * stores, hands it the stored layer list, and reports the status.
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
import com.zaltetia.android.maps.v3.layers.internal.WMTSLayerInternal;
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
//此类的等同于 WMTSLayer 类，不过实现时使用了 internal 中的 WMTSLayerInternal 类来代替 TiledLayerInternal 类
//可通过 setVisibleLayers 函数指定要显示的图层列表
public class WMTSLayerEx extends TiledLayer {
        
	private String workDirectory = null;
	private String cache = null;	
	
	protected TileStore tileStore = null;
	protected InMemoryTileCache inMemoryTileCache = null;
	protected TileStore localCache = null;
	protected TileSource tileSource = null;		
	protected WMTSLayerInternal wmtsLayerInternal;
	/**
	 * Held here and passed to the internal layer only inside initLayer.
	 */
	protected String[] visibleLayers = null;
				
	public WMTSLayerEx(String url) {
		
		this(url, null, null, null, null);
	}
	
	public WMTSLayerEx(String url, String cache, String workDirectory) {
		
		this(url, cache, workDirectory, null, null);
	}
	
	public WMTSLayerEx(String url, SpatialReference sr, Envelope fullExtent) {
		
		this(url, null, null, sr, fullExtent);
	}
	
	public WMTSLayerEx(String url, 
			String cache, String workDirectory, SpatialReference sr, Envelope fullExtent) {
		
		super(url);
		
		// Without a work directory a fixed folder under external storage is used; otherwise the
		// given directory is created if it is missing.
		if (workDirectory == null) {
			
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
				
		this.cache = cache;

		if (sr == null) {

			sr = SpatialReference.create(SpatialReference.WKID_WGS84);
		}

		// Has to precede initTileInfo, since setTileInfo calls initProjection, which reads this
		// spatial reference.
		setDefaultSpatialReference(sr);
		
		if (fullExtent == null || fullExtent.isEmpty()) {
			
			fullExtent = sr.getPannableExtent();
		}

		setFullExtent(fullExtent);		
				
		// The cache name is fixed here before initLayer opens it; initProjection runs once via
		// setTileInfo and again at the end.
		initCache();
		initTileInfo();
		
		initLocal();
		initProjection();
	}
	
	@Override
	protected void initLayer() {

		try {
			
			// Failures while closing the old layer or cache are ignored so the rebuild still goes
			// ahead.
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
			// Opens the file named by cache inside the work directory, for example "tmp.cache"
			// when the layer has no URL.
			localCache = new EzMapSQLiteTileStore(new File(workDirectory),
					cache, AndroidGraphicFactory.INSTANCE, true);
						
			// The internal layer gets both stores and the view position, but no tile source.
			wmtsLayerInternal = new WMTSLayerInternal(this, inMemoryTileCache, tileStore, localCache,
					mapsforgeMapView.getModel().mapViewPosition, AndroidGraphicFactory.INSTANCE.createMatrix(), isTransparent());
			
			// Applies whatever list setVisibleLayers stored most recently; null is passed through
			// as it is.
			wmtsLayerInternal.setVisibleLayers(visibleLayers);
			
			mapsforgeLayer = wmtsLayerInternal;
			
			// Success is recorded only after every step above completes; any exception leaves the
			// layer uninitialized with a failed status.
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
		
		// The listener is told the final status on both outcomes.
		if (listener != null) {
			
			listener.onStatusChanged(getStatus());
		}		
	}
		    	
	@Override
	public void setTileInfo(TileInfo tileInfo) {
		
		// The projection is rebuilt after super stores the new tile info, so the two stay in step.
		super.setTileInfo(tileInfo);		
		
		//重新计算投影
		initProjection();
	}
		
	/**
	 * Only stores the list; an internal layer that is already built keeps its old list until
	 * initLayer runs again.
	 */
	public void setVisibleLayers(String[] visibleLayers) {
		
		this.visibleLayers = visibleLayers;
	}
	
	protected void initLocal() {
		
		File dir = new File(workDirectory);
		File[] files = dir.listFiles();
		
		// An unreadable or empty directory leaves the tileStore field at its earlier value, null
		// on first construction.
		if (files == null || files.length <= 0) {
			
			return;
		}
		
		String name = null;
		// This local variable hides the tileStore field, which is assigned only once the scan is
		// done.
		EzMapSQLiteTileStore tileStore = null;
		MetaInfo metaInfo = null;
		EzMapMultiTileStore multiTileStore = new EzMapMultiTileStore();
		
		for (File f : files) {
			
			if (f.isFile()) {
								
				name = f.getName();
				
				//判断文件是否可能是瓦片缓存文件
				if (name.endsWith(".tmp")) {
					
					// Cleared before the try so that, if opening this file throws, the catch does
					// not destroy the previous file's store, which may already be in the combined
					// store.
					tileStore = null;
					
					try {
						
						tileStore = new EzMapSQLiteTileStore(dir, name,
								AndroidGraphicFactory.INSTANCE);

						metaInfo = tileStore.getMetaInfo();

						// Files that open but return no meta info are destroyed immediately rather
						// than added.
						if (metaInfo != null) {

							multiTileStore.addTileStore(tileStore);
						} else {

							tileStore.destroy();
						}
						
					} catch (Exception e) {
						
						if (tileStore != null) {
							
							try {
								
								tileStore.destroy();
							} catch (Exception ignored) {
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
				
				// For example, a hashCode of 6789 gives "6789.cache".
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
		
		// Level i uses the base value divided by 2^i, so level 3 has resolution 1.40625 / 8 =
		// 0.17578125.
		for (int i=0; i < levels; i++) {
			
			scale[i] = baseScale / Math.pow(2D, i);
			res[i] = baseResolution / Math.pow(2D, i);			
		}
		
		// The origin (-180, 90) becomes the projection's x minimum and y maximum.
		setTileInfo(new TileInfo(-180.0, 90.0, scale, res, levels, 96, 256, 256));	
	}
	
	protected void initProjection() {
		
		TileInfo tileInfo = getTileInfo();
		
		double xMin = tileInfo.getOriginx();
		double yMax = tileInfo.getOriginy();
		// 1.40625 × 256 = 360, so the level-0 tile covers x from -180 to 180 and y 360 units down
		// from 90, whatever full extent was given.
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
