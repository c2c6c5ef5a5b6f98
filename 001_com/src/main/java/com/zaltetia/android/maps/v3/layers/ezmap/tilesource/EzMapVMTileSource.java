/*
 * Builds the same query URL as EzMapTileSource from a base URL, a column, a row and a zoom. Its
 * tiles are always reported as having no alpha. There is no constructor flag for alpha, and only
 * the zoom range and base URL are configurable.
 */
package com.zaltetia.android.maps.v3.layers.ezmap.tilesource;

import java.net.MalformedURLException;
import java.net.URL;

import org.mapsforge.core.model.Tile;
import org.mapsforge.map.layer.download.tilesource.TileSource;

public class EzMapVMTileSource implements TileSource {
	static final int PARALLEL_REQUESTS_LIMIT = 8;
	
	protected String url = null;
    protected byte minZoomLevel = 0;
    /**
     * The defaults of 0 and 30 are always replaced by the constructor arguments.
     */
    protected byte maxZoomLevel = 30;
	
	public EzMapVMTileSource(String url,byte minZoomLevel,byte maxZoomLevel) {
		this.url = url;
		this.minZoomLevel = minZoomLevel;
		this.maxZoomLevel = maxZoomLevel;
	}

	@Override
	public long getDefaultTimeToLive() {
		// The maximum lifetime means that cached tiles are never expired by age.
		return Long.MAX_VALUE;
	}

	@Override
	public int getParallelRequestsLimit() {
		return EzMapVMTileSource.PARALLEL_REQUESTS_LIMIT;
	}

	@Override
	public URL getTileUrl(Tile tile) throws MalformedURLException {
		// A missing base URL yields a null URL for every tile.
		if(this.url == null) return null;
		StringBuilder sb = new StringBuilder();
		sb.append(this.url);
		sb.append("/EzMap?Service=getImage");
		sb.append("&Type=RGB&Col=");
		sb.append(tile.tileX);
		sb.append("&Row=");
		sb.append(tile.tileY);
		sb.append("&Zoom=");
		sb.append(tile.zoomLevel);
		sb.append("&V=0.3");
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
		// The tiles are always treated as opaque, whatever the constructor was given.
		return false;
	}

}
