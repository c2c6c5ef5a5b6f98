/*
 * Geographic EzMap tile layer that reads tiles from the SQLite cache first and otherwise from the
 * server, never from offline databases. Its constructor runs initLayer, which opens the cache,
 * sets the WGS84 spatial reference and a -180..180 by -90..90 full extent, then builds the tile
 * grid. Cache and server access turn the caller's row and column into the server's numbering
 * before delegating: row becomes 2^level - 1 - row and col becomes col - 2^level.
 */
package com.zaltetia.android.maps.v3.layers.ezmap;

import android.database.sqlite.SQLiteDatabase;

import com.zaltetia.android.maps.v3.EzMap;
import com.zaltetia.android.maps.v3.geometry.Envelope;
import com.zaltetia.android.maps.v3.geometry.SpatialReference;

import java.io.File;

/**
 * 地理坐标系的EzMap2010版本瓦片图层.
 * 
 */
public class EzMapTiledLayerGeog2010v2 extends EzMapTiledLayer {

    /**
     * 使用地图的URL初始化图层.
     * 
     * <p>
     * 图层的工作目录设置为默认的，在外部存储中生成EzMap目录.
     * 
     * @param url
     *            图层地址
     */
    public EzMapTiledLayerGeog2010v2(String url) {
        // A null cache and work directory select the URL-derived cache name and the default
        // external-storage directory.
        this(url, null, null);
    }

    /**
     * 使用地图的URL和工作目录初始化图层.
     * 
     * @param url
     *            图层地址
     * @param cache
     *            缓存文件名
     * @param workDirectory
     *            工作目录
     */
    public EzMapTiledLayerGeog2010v2(String url, String cache,
            String workDirectory) {
        super(url, cache, workDirectory);
        initLayer();
    }

    /**
     * 从缓存文件中加载瓦片.
     * 
     * @param level
     *            地图级别
     * @param col
     *            瓦片列号
     * @param row
     *            瓦片的行号
     * @return 瓦片数据
     */
    @Override
    protected byte[] getTileFromCache(int level, int col, int row) {
        // At level 2, row 1 becomes 4 - 1 - 1 = 2 and col 5 becomes 5 - 4 = 1. The same mapping
        // runs before downloads, so cache reads and server requests use the same numbers.
        row = (int) (Math.pow(2, level) - 1 - row);
        col = (int) (col - Math.pow(2, level));
        return super.getTileFromCache(level, col, row);
    }

    /**
     * 该图层不使用本地离线数据，直接返回null.
     * 
     * @param level
     *            地图级别
     * @param col
     *            瓦片列号
     * @param row
     *            瓦片的行号
     * @return null
     */
    @Override
    protected byte[] getTileFromLocal(int level, int col, int row) {
        // This class never calls initLocal, so there are no offline databases to consult.
        return null;
    }

    /**
     * 从远程服务器加载瓦片.
     * 
     * @param level
     *            地图级别
     * @param col
     *            瓦片列号
     * @param row
     *            瓦片的行号
     * @return 瓦片数据
     */
    @Override
    protected byte[] getTileFromInternet(int level, int col, int row) {
        row = (int) (Math.pow(2, level) - 1 - row);
        col = (int) (col - Math.pow(2, level));
        return super.getTileFromInternet(level, col, row);
    }

    /**
     * 依次从缓存和网络获取瓦片，从网络获取的瓦片写入缓存.
     * 
     * @param level
     *            地图级别
     * @param col
     *            瓦片列号
     * @param row
     *            瓦片的行号
     * @return 瓦片数据
     */
    @Deprecated
    protected byte[] getTile(int level, int col, int row) {
        // Converts once and then calls the superclass methods directly, bypassing this class's
        // overrides so the conversion is not applied twice. updateCache receives the converted
        // numbers.
        row = (int) (Math.pow(2, level) - 1 - row);
        col = (int) (col - Math.pow(2, level));
        byte[] data = null;
        data = super.getTileFromCache(level, col, row);
        if (data != null) {
            return data;
        }
        data = super.getTileFromInternet(level, col, row);
        if (data != null) {
            updateCache(level, col, row, data);
        }
        return data;
    }

    /**
     * 初始化图层.
     */
    @Override
    protected void initLayer() {
        // Same naming rule as initCache, so the cache file gets the name initCache would give.
        if (cache == null || cache.length() <= 0) {
            String url = getUrl();
            if (url != null && url.length() > 0) {
                cache = Math.abs(url.hashCode()) + ".cache";
            } else {
                cache = "tmp.cache";
            }
        }
        String cachePath = getWorkDirectory() + File.separator + cache;
        cachedData = SQLiteDatabase.openDatabase(cachePath, null,
                SQLiteDatabase.CREATE_IF_NECESSARY
                        | SQLiteDatabase.NO_LOCALIZED_COLLATORS
                        | SQLiteDatabase.OPEN_READWRITE);
        // On a null handle, the layer is marked as failed to load, and the spatial reference,
        // extent and tile grid are left unset.
        if (cachedData == null) {
            setStatus(EzMap.OnStatusChangeListener.STATUS.LAYER_LOADING_FAILED);
            return;
        }
        SpatialReference sr = SpatialReference
                .create(SpatialReference.WKID_WGS84);
        setDefaultSpatialReference(sr);
        // The full extent is fixed to the whole WGS84 range rather than taken from the spatial
        // reference.
        setFullExtent(new Envelope(-180d, -90d, 180d, 90d));

        // The tile grid is set before super.initLayer, which runs last.
        initTileInfo();
        super.initLayer();
    }

    /**
     * 根据瓦片的行，列号和级别构造瓦片的请求URL.
     * 
     * @param level
     *            地图级别
     * @param col
     *            瓦片列号
     * @param row
     *            瓦片的行号
     */
    @Override
    protected String buildTileRequestUrl(int level, int col, int row) {
        String url = getUrl();
        if (url == null || url.length() <= 0) {
            return null;
        }
        // Builds getUrl() followed by /EzMap?Service=getImage&Type=RGB&Col=c&Row=r&Zoom=z&V=0.3
        // from the already converted numbers, so col 1, row 2 at level 2 ends in
        // Col=1&Row=2&Zoom=2&V=0.3.
        StringBuilder strbTileUrl = new StringBuilder(500);
        strbTileUrl.delete(0, strbTileUrl.length());
        strbTileUrl.append(getUrl());
        strbTileUrl.append("/EzMap?Service=getImage&Type=RGB&Col=");
        strbTileUrl.append(col);
        strbTileUrl.append("&Row=");
        strbTileUrl.append(row);
        strbTileUrl.append("&Zoom=");
        strbTileUrl.append(level);
        strbTileUrl.append("&V=0.3");

        return strbTileUrl.toString();
    }
}
