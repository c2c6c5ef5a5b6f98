/*
 * Builds an offline vector map layer in Mercator projection that renders every .vmp file found in
 * a work directory through a mapsforge TileRendererLayer. The constructor settles the work
 * directory, cache name, style sheet and spatial reference. initLayer then releases any earlier
 * objects, merges the map files into one data store, builds a memory tile cache that may be backed
 * by a file cache, and attaches the render theme. The data store, file cache and renderer layer
 * are shared state: release closes them, and onDestroy also clears them. setPersistentCache only
 * affects caches built by a later initLayer call.
 */
package com.zaltetia.android.maps.v3.layers.ezmap;

import android.content.Context;
import android.os.Environment;

import com.zaltetia.android.maps.v3.EzMap;
import com.zaltetia.android.maps.v3.MapViewDelegate;
import com.zaltetia.android.maps.v3.geometry.SpatialReference;
import com.zaltetia.android.maps.v3.graphics.Graphic;
import com.zaltetia.android.maps.v3.layers.VectorMapLayer;
import com.zaltetia.android.maps.v3.layers.ezmap.datastore.EzMapFile;
import com.zaltetia.android.maps.v3.layers.ezmap.tilesource.EzMapVMTileSource;
import com.zaltetia.android.maps.v3.projections.MercatorProjection;
import com.zaltetia.android.maps.v3.util.MapUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.android.util.AndroidUtil;
import org.mapsforge.map.datastore.MapDataStore;
import org.mapsforge.map.datastore.MultiMapDataStore;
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
public class EzMapVMLayerMercator extends VectorMapLayer {
    /**
     * Name of the cache subfolder under the app's external cache directory; it is never null or
     * empty after construction.
     */
    protected	String						cacheName = null;
    protected	String						workDirectory = null;
    protected	String						styleSheet = null;
    protected	TileCache					tileCache = null;
    protected MapDataStore mapDataStore;
    /**
     * Read only when initLayer creates the file cache, so changing it has no effect until the next
     * initLayer.
     */
    protected boolean isPersistent = true;
    /**
     * Kept apart from tileCache so that purgePersistentCache and release can reach the file cache
     * inside the two-level cache; it stays null when only the memory cache is used.
     */
    protected FileSystemTileCache secondLevelTileCache = null;

    /**
     * @param	url			呼叫離線 TileService 位址，例如 : http://(ip or domain):(port)/ezmap
     */
    public EzMapVMLayerMercator(String url) {
        this(url, null, null);
    }

    /**
     * @param	url			呼叫離線 TileService 位址，例如 : http://(ip or domain):(port)/ezmap
     * @param	cacheName	Cache 名稱，若有Mapsforge內建的 Cache 在一起，在設定新 TileService 時，Cache名稱要不同，否則一些Tile會永遠載不下來
     */
    public EzMapVMLayerMercator(String url, String cacheName) {
        this(url, cacheName, null);
    }

    /**
     * @param	url				呼叫離線 TileService 位址，例如 : http://(ip or domain):(port)/ezmap
     * @param	cacheName		Cache 名稱，若有 Mapsforge 內建的 Cache 在一起，在設定新 TileService 時，Cache名稱要不同，否則一些Tile會永遠載不下來
     * @param	workDirectory	載入離線地圖的目錄，若為null，則使用 mnt/sdcard/EzMap
     */
    public EzMapVMLayerMercator(String url, String cacheName, String workDirectory) {
        this(url, cacheName, workDirectory, null);
    }

    /**
     * @param	url				呼叫離線 TileService 位址，例如 : http://(ip or domain):(port)/ezmap
     * @param	cacheName		Cache 名稱，若有 Mapsforge 內建的 Cache 在一起，在設定新 TileService 時，Cache名稱要不同，否則一些Tile會永遠載不下來
     * @param	workDirectory	載入離線地圖的目錄，若為null，則使用 mnt/sdcard/EzMap
     * @param	styleSheet		渲染樣式定義
     */
    public EzMapVMLayerMercator(String url, String cacheName, String workDirectory, String styleSheet) {
        super(url);

        // A null directory falls back to an EzMap folder on external storage. The mkdirs results
        // are not checked, so a directory that cannot be created later yields an empty data store.
        if (workDirectory==null) {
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

        // A null or empty name is derived from the layer ID; for example, an ID of 3 gives
        // cache_3.
        if (cacheName==null || cacheName.length()<=0) {
            cacheName = "cache_" + this.getID();
        }
        this.cacheName = cacheName;

        this.styleSheet = styleSheet;

        SpatialReference sr = SpatialReference.create(900913);
        this.setDefaultSpatialReference(sr);
        this.setFullExtent(sr.getPannableExtent());

        this.projection = new MercatorProjection();
    }

    @Override
    protected void initLayer() {
        try {
            // Releases the previous renderer layer, file cache and data store before rebuilding,
            // so a repeated initLayer does not keep the old ones open.
            release();

            // loadLocal never returns null as written, so this branch runs even when no .vmp file
            // was found and the store is empty.
            this.mapDataStore = loadLocal();
            if (this.mapDataStore != null) {
                // Passes the display model's tile size so that the file-cache size estimate
                // matches the tiles that are actually rendered.
                this.tileCache = createExternalStorageTileCache(this.mapView.getContext(), cacheName, this.mapsforgeMapView.getModel().displayModel.getTileSize(), isPersistent);

                EzMapVMTileSource tileSource = null;
                String url = this.getUrl();
                // mapsforge 0.6.0's TileRendererLayer takes no tile source, so this source is not handed on and
                // the layer draws the local .vmp file only.
                if(url!=null && url.length()>0) {
                    tileSource = new EzMapVMTileSource(this.getUrl(), (byte)getMinLevel(), (byte)getMaxLevel());
                }

                // Shares the map view's position model, so the layer renders tiles for the current
                // viewport.
                TileRendererLayer tileRendererLayer = new TileRendererLayer(this.tileCache, this.mapDataStore,
                        this.mapsforgeMapView.getModel().mapViewPosition, false, true, AndroidGraphicFactory.INSTANCE);

                tileRendererLayer.setXmlRenderTheme(loadStyleSheet());

                this.mapsforgeLayer = tileRendererLayer;
            }

            // Status and initialized are set only when no exception occurred, including the case
            // where the store branch was skipped.
            this.setStatus(EzMap.OnStatusChangeListener.STATUS.LAYER_LOADED);
            this.setInitialized(true);
        } catch (Exception e) {
            // On failure, initialized is left as it was and only the failed status is recorded.
            if (MapViewDelegate.isDebug) e.printStackTrace();

            this.setStatus(EzMap.OnStatusChangeListener.STATUS.LAYER_LOADING_FAILED);
        }

        // The listener hears the final status once per initLayer call, on success or failure.
        EzMap.OnStatusChangeListener listener = this.getStatusChangeListener();
        if (listener!=null) {
            listener.onStatusChanged(this.getStatus());
        }
    }

    /**
     * 載入手機目錄中的離線地圖資料，
     * 目前該目錄預設為 mnt/sdcard/EzMap
     */
    private MapDataStore loadLocal() {
        // With RETURN_FIRST, a tile is answered by the first added store that has data, so for
        // overlapping files the order returned by listFiles decides which file is shown.
        MultiMapDataStore multiStore = new MultiMapDataStore(MultiMapDataStore.DataPolicy.RETURN_FIRST);
        File dir = new File(this.workDirectory);
        File[] files = dir.listFiles();
        if (files!=null && files.length>0) {
            String name = null;
            MapDataStore store = null;
            for(File f : files) {
                if (f.isFile()) {
                    name = f.getName();
                    // Only files ending in .vmp are opened; a file that fails to open is skipped
                    // and the others still load.
                    if (name.endsWith(".vmp")) {
                        try {
                            store  = new EzMapFile(f);
                            // The two false flags keep each file's start zoom level and start
                            // position from being applied to the combined store.
                            multiStore.addMapDataStore(store, false, false);
                        } catch (Exception e) {
                            if (MapViewDelegate.isDebug) e.printStackTrace();
                        }
                    }
                }
            }
            // Both branches return the same store; it is empty when the directory is missing,
            // unreadable or holds no usable files.
            return multiStore;
        } else {
            return multiStore;
        }
    }

    /**
     * A null styleSheet makes the File constructor throw; the exception is caught, so null is
     * handed to MapUtils.loadStyleSheet.
     */
    private XmlRenderTheme loadStyleSheet() {
        File style = null;
        try {
            style = new File(styleSheet);
        } catch (Exception e) {}
        return MapUtils.loadStyleSheet(style);
    }

    @Override
    protected CopyOnWriteArrayList<Graphic> getVMGraphics(double xmin, double ymin, double xmax, double ymax, double resolution) {
        return null;
    }

    @Override
    protected List<Graphic> getTexts(List<Graphic> graphics) {
        if (graphics==null) return null;

        return null;
    }

    @Override
    public synchronized void setVisible(boolean visible) {
        super.setVisible(visible);
    }

    /**
     * 設定是否使用持久性快取，設為 true 則離線地圖檢視時不會重新 render，
     * 適合用於檢視靜態資料的地圖
     * @param isPersistent
     */
    public void setPersistentCache(boolean isPersistent) {
        this.isPersistent = isPersistent;
    }

    public boolean isPersistentCache() {
        return this.isPersistent;
    }

    /**
     * 清空持久性快取
     */
    public void purgePersistentCache() {
        // Only a file cache created as persistent is purged; a non-persistent file cache or a
        // memory-only setup is left untouched.
        if (this.secondLevelTileCache != null && this.secondLevelTileCache.isPersistent()) {
            this.secondLevelTileCache.purge();
        }
    }

    /**
     * Returns the map view's memory cache alone unless an external cache directory exists, its id
     * subfolder exists or can be created and is writable, and mapsforge estimates room for at
     * least one file; in that case it pairs the memory cache with a new file cache. The memory
     * cache capacity feeds that size estimate.
     */
    private TileCache createExternalStorageTileCache(Context c, String id, int tileSize, boolean persistent) {
        TileCache firstLevelTileCache = MapViewDelegate.getInMemoryTileCache(this.mapView);
        File cacheDir = c.getExternalCacheDir();
        if (cacheDir!=null) {
            String cacheDirectoryName = cacheDir.getAbsolutePath() + File.separator + id;
            File cacheDirectory = new File(cacheDirectoryName);
            if (cacheDirectory.exists() || cacheDirectory.mkdir()) {
                int tileCacheFiles = AndroidUtil.estimateSizeOfFileSystemCache(cacheDirectoryName, firstLevelTileCache.getCapacity(), tileSize);
                if (cacheDirectory.canWrite() && tileCacheFiles > 0) {
                    try {
                        this.secondLevelTileCache = new FileSystemTileCache(tileCacheFiles, cacheDirectory, AndroidGraphicFactory.INSTANCE, persistent);
                        return new TwoLevelTileCache(firstLevelTileCache, this.secondLevelTileCache);
                    } catch (IllegalArgumentException e) {
                        if (MapViewDelegate.isDebug) e.printStackTrace();
                        return firstLevelTileCache;
                    }
                }
            }
        }

        return firstLevelTileCache;
    }

    /**
     * Releases the renderer layer, file cache and data store, and forgets them.
     */
    @Override
    public void onDestroy() {
        release();
        this.mapsforgeLayer = null;
        secondLevelTileCache = null;
        this.mapDataStore = null;
    }

    /**
     * Releases the renderer layer, file cache and data store. Errors are swallowed, so a rebuild
     * still runs.
     */
    private void release() {
        try {
            // Releases in the order renderer layer, file cache, data store; an exception at one
            // step skips the steps after it.
            if (this.mapsforgeLayer!=null) {
                this.mapsforgeLayer.onDestroy();
            }

            if (secondLevelTileCache != null) {
                secondLevelTileCache.destroy();
            }

            if (this.mapDataStore!=null) {
                this.mapDataStore.close();
            }
        } catch (Exception e) {}
    }
}
