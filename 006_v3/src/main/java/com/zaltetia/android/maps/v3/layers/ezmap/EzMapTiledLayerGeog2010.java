package com.zaltetia.android.maps.v3.layers.ezmap;

import android.database.sqlite.SQLiteDatabase;

import com.zaltetia.android.maps.v3.geometry.SpatialReference;

/**
 * 地理坐标系的EzMap2010版本瓦片图层.
 * 
 */
public class EzMapTiledLayerGeog2010 extends EzMapTiledLayer {

    /**
     * 使用地图的URL初始化图层.
     * 
     * @param url
     *            图层地址
     */
    public EzMapTiledLayerGeog2010(String url) {
        // A null cache name and a null work directory fall back to the defaults chosen in the
        // parent class and initCache.
        this(url, null);
    }

    /**
     * 使用地图的URL和工作目录初始化图层
     * 
     * @param url
     *            图层地址
     * @param workDirectory
     *            工作目录
     */
    public EzMapTiledLayerGeog2010(String url, String workDirectory) {
        this(url, null, workDirectory);
    }

    /**
     * 使用地图的URL和工作目录初始化图层
     * 
     * @param url
     *            图层地址
     * @param cache
     *            缓存文件名
     * @param workDirectory
     *            工作目录
     */
    public EzMapTiledLayerGeog2010(String url, String cache,
            String workDirectory) {
        super(url, cache, workDirectory);
        // initLayer runs after super(...), because initLocal and initCache need the resolved
        // workDirectory.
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
        // This converts to the server's tile numbering: the row is flipped and the column is
        // shifted by 2^level. At level 2, row 0 becomes 3 and col 5 becomes 1. Levels 0-29 fit in
        // an int.
        row = (int) (Math.pow(2, level) - 1 - row);
        col = (int) (col - Math.pow(2, level));
        return super.getTileFromCache(level, col, row);
    }

    /**
     * 从本地离线数据集中加载.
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
    protected byte[] getTileFromLocal(int level, int col, int row) {
        row = (int) (Math.pow(2, level) - 1 - row);
        col = (int) (col - Math.pow(2, level));
        return super.getTileFromLocal(level, col, row);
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
     * 依次从离线数据、缓存和网络获取瓦片，从网络获取的瓦片写入缓存.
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
        // The order is offline data, then cache, then network. Only a network result is written
        // back; if every source returns null, nothing is cached.
        byte[] data = null;
        int newRow = (int) (Math.pow(2, level) - 1 - row);
        int newCol = (int) (col - Math.pow(2, level));
        // This call passes the untransformed col and row, because the override converts them
        // itself.
        data = getTileFromLocal(level, col, row);
        if (data != null) {
            return data;
        }
        data = getTileFromCache(level, col, row);
        if (data != null) {
            return data;
        }
        data = getTileFromInternet(level, col, row);
        if (data != null) {
            updateCache(level, newCol, newRow, data);
        }
        return data;
    }

    /**
     * 从离线缓存中获取瓦片的数据.
     * 
     * @param db
     *            离线缓存数据
     * @param level
     *            地图级别
     * @param col
     *            瓦片列号
     * @param row
     *            瓦片的行号
     * @return 瓦片数据
     */
    @Override
    protected byte[] getTileFromLocal(SQLiteDatabase db, int level, int col,
            int row) {
        row = (int) (Math.pow(2, level) - 1 - row);
        col = (int) (col - Math.pow(2, level));
        return super.getTileFromLocal(db, level, col, row);
    }

    /**
     * 初始化图层.
     */
    @Override
    protected void initLayer() {
        // The spatial reference and extent are set first. initLocal and initCache then open the
        // databases, initTileInfo sets the grid, and the base initialisation runs last.
        SpatialReference sr = SpatialReference
                .create(SpatialReference.WKID_WGS84);
        setDefaultSpatialReference(sr);
        setFullExtent(sr.getPannableExtent());

        initLocal();
        initCache();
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
        StringBuilder strbTileUrl = new StringBuilder(500);
        strbTileUrl.delete(0, strbTileUrl.length());
        strbTileUrl.append(getUrl());
        // The base URL is followed directly by "/EzMap?...". For col 1, row 2, level 3 the result
        // ends in Col=1&Row=2&Zoom=3&V=0.3.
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
