/*
 * Implements the mapsforge TileSource contract for a WMTS server by turning each requested tile
 * into a key-value GetTile URL. getTileUrl appends service, version, layer, style, format and tile
 * matrix set from the WMTSLayerInfo given to the constructor, then the tile's column, row and
 * zoom, then any extras. The other methods report fixed download settings and the zoom range and
 * alpha flag passed in.
 */
package com.zaltetia.android.maps.v3.layers.ogc;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.mapsforge.core.model.Tile;
import org.mapsforge.map.layer.download.tilesource.TileSource;

import com.zaltetia.android.maps.v3.utils.IOUtils;

public class WMTSTileSource implements TileSource {
    /**
     * Returned by getParallelRequestsLimit as the cap on concurrent tile downloads for this
     * source.
     */
    static final int PARALLEL_REQUESTS_LIMIT = 8;

    protected String url = null;
    protected byte minZoomLevel = 0;
    protected byte maxZoomLevel = 30;
    protected boolean hasAlpha = false;

    protected WMTSLayerInfo layerInfo = null;

    public WMTSTileSource(String url, byte minZoomLevel, byte maxZoomLevel, boolean hasAlpha, WMTSLayerInfo layerInfo) {
        this.url = url;
        this.minZoomLevel = minZoomLevel;
        this.maxZoomLevel = maxZoomLevel;
        this.hasAlpha = hasAlpha;

        this.layerInfo = layerInfo;
    }

    @Override
    public long getDefaultTimeToLive() {
        // This is the largest possible long, so by default a downloaded tile's lifetime never runs
        // out in practice.
        return Long.MAX_VALUE;
    }

    @Override
    public int getParallelRequestsLimit() {
        return PARALLEL_REQUESTS_LIMIT;
    }

    @Override
    public URL getTileUrl(Tile tile) throws MalformedURLException {
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        // Adds "?" only when the base URL doesn't already end with it, so "...?" doesn't become
        // "...??"; a URL that already has a query gets "&" instead.
        if (!url.endsWith("?")) {
            sb.append(IOUtils.querySeparator(url));
        }

        // Values are appended as they are, with no URL encoding, and a null getter result becomes
        // the text "null"; layerInfo must be non-null here.
        sb.append("service=");
        sb.append(layerInfo.getService());

        sb.append("&request=GetTile");

        sb.append("&version=");
        sb.append(layerInfo.getVersion());

        sb.append("&layer=");
        sb.append(layerInfo.getLayerName());

        sb.append("&style=");
        sb.append(layerInfo.getStyle());

        sb.append("&format=");
        sb.append(layerInfo.getFormat());

        sb.append("&TileMatrixSet=");
        sb.append(layerInfo.getTileMatrixSet());

        sb.append("&TileCol=");
        sb.append(tile.tileX);

        sb.append("&TileRow=");
        sb.append(tile.tileY);

        // The zoom level itself is the TileMatrix identifier: tile x=3, y=5 at zoom 4 yields
        // &TileCol=3&TileRow=5&TileMatrix=4, so the server's matrices must be named by plain zoom
        // numbers.
        sb.append("&TileMatrix=");
        sb.append(tile.zoomLevel);

        // The layer info's extra parameters follow, as in WMSLayer's GetMap request.
        Map<String, String> extras = layerInfo.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                sb.append("&").append(key).append("=").append(extras.get(key));
            }
        }

        return new URL(sb.toString());
    }

    @Override
    public byte getZoomLevelMax() {
        return maxZoomLevel;
    }

    @Override
    public byte getZoomLevelMin() {
        return minZoomLevel;
    }

    @Override
    public boolean hasAlpha() {
        return hasAlpha;
    }

}
