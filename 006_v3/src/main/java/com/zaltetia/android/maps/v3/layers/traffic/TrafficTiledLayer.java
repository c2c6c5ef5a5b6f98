package com.zaltetia.android.maps.v3.layers.traffic;

import com.zaltetia.android.maps.v3.geometry.SpatialReference;
import com.zaltetia.android.maps.v3.layers.TiledLayer;
import com.zaltetia.android.maps.v3.util.BytesLoader;
import com.zaltetia.android.maps.v3.utils.IOUtils;

/**
 * 实时路况图层.
 * 
 */
public class TrafficTiledLayer extends TiledLayer {

    /**
     * 使用瓦片请求地址初始化实时路况图层
     * 
     * @param url
     *            瓦片请求地址
     */
    public TrafficTiledLayer(String url) {
        // The subclass constructor runs initLayer itself, after super(url), so the tile grid and
        // spatial reference exist once construction ends.
        super(url);
        initLayer();
    }

    /**
     * 按瓦片的级别，列号和行号从网络获取瓦片。
     * 
     * @warning 该方法将不再使用.
     * 
     * @param level
     *            瓦片级别层级
     * @param col
     *            瓦片列号
     * @param row
     *            瓦片行号
     * @return 瓦片图片的字节数据
     */
    @Deprecated
    protected byte[] tileKey(int level, int col, int row) {
        return getTileFromInternet(level, col, row);
    }

    /**
     * 初始化图层信息
     */
    @Override
    protected void initLayer() {
        // Every level halves both the scale and the resolution, so their ratio stays at about
        // 3779.53 on all 13 levels. Level 12 has resolution 896.0859375 / 4096 ≈ 0.21877 and scale
        // ≈ 826.85.
        int levels = 13;
        double scale = 3386781.496062992D;
        double resolution = 896.0859375D;
        double[] scales = new double[levels];
        double[] resolutions = new double[levels];
        for (int i = 0; i < levels; ++i) {
            scales[i] = scale / Math.pow(2.0, i);
            resolutions[i] = resolution / Math.pow(2.0, i);
        }

        double originx = 0.0;
        double originy = 688194;
        TileInfo tileInfo = new TileInfo(originx, originy, scales, resolutions,
                levels, 90, 256, 256);
        setTileInfo(tileInfo);

        SpatialReference sr = SpatialReference.create(2436);
        setDefaultSpatialReference(sr);

        // The full extent comes from sr, so it has to be set after sr is created.
        setFullExtent(sr.getPannableExtent());

        // The base initialisation runs last, once tile info, spatial reference and extent are all
        // set.
        super.initLayer();
    }

    /**
     * 从网络上下载瓦片图片
     * 
     * @param level
     *            瓦片级别层级
     * @param col
     *            瓦片列号
     * @param row
     *            瓦片行号
     * @return 瓦片图片的字节数据
     */
    @Override
    protected byte[] getTileFromInternet(int level, int col, int row) {
        String url = this.getUrl();
        if (url == null || url.length() <= 0) {
            return null;
        }

        boolean isEndsWithQuestion = false;
        // A base URL that already ends in '?' gets the parameters appended directly, so no second
        // '?' is added.
        if (url.endsWith("?")) {
            isEndsWithQuestion = true;
        }
        StringBuilder strbTileUrl = new StringBuilder(500);
        strbTileUrl.delete(0, strbTileUrl.length());
        strbTileUrl.append(getUrl());
        if (false == isEndsWithQuestion) {
            strbTileUrl.append(IOUtils.querySeparator(url));
        }
        strbTileUrl.append("request=1&year=2008&type=tra&level=");
        strbTileUrl.append(level);
        strbTileUrl.append("&x=");
        // The server's x is the 1-based row and its y is the column. For example, col 5, row 0
        // sends x=1&y=5.
        strbTileUrl.append(row + 1);
        strbTileUrl.append("&y=");
        strbTileUrl.append(col);
        strbTileUrl.append("&random=");
        // The timestamp makes every request URL different, so a previously cached response cannot
        // match it.
        strbTileUrl.append(java.lang.System.currentTimeMillis());

        return BytesLoader.download(strbTileUrl.toString());
    }

    /**
     * 从本地离线的数据中加载瓦片数据。
     * 
     * <p>
     * 注意：目前该方法统一返回null。
     * 
     * @param level
     *            瓦片级别层级
     * @param col
     *            瓦片列号
     * @param row
     *            瓦片行号
     * @return 瓦片图片的字节数据
     */
    @Override
    protected byte[] getTileFromLocal(int level, int col, int row) {
        return null;
    }

    /**
     * 从本地缓存中加载瓦片。
     * 
     * <p>
     * 注意:目前该方法直接返回null.
     * 
     * @param level
     *            瓦片级别层级
     * @param col
     *            瓦片列号
     * @param row
     *            瓦片行号
     * @return 瓦片图片的字节数据
     */
    @Override
    protected byte[] getTileFromCache(int level, int col, int row) {
        return null;
    }

    /**
     * 更新实时路况图层的缓存。
     * 
     * <p>
     * 注意:目前该方法直接返回.
     * 
     * @param level
     *            瓦片级别层级
     * @param col
     *            瓦片列号
     * @param row
     *            瓦片行号
     * @param data
     *            瓦片图片字节数据
     */
    @Override
    protected void updateCache(int level, int col, int row, byte[] data) {

    }
}
