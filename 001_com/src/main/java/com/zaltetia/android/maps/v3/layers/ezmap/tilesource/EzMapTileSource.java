/*
 * Builds the download URL for each mapsforge tile by appending the tile's column, row and zoom as
 * query parameters to a configured base URL. The download layer also reads this source's zoom
 * range, alpha flag, time to live and parallel request limit. All of these values are fixed at
 * construction, and only the URL depends on the tile.
 */
package com.zaltetia.android.maps.v3.layers.ezmap.tilesource;

import java.net.MalformedURLException;
import java.net.URL;

import org.mapsforge.core.model.Tile;
import org.mapsforge.map.layer.download.tilesource.TileSource;

public class EzMapTileSource implements TileSource {
	static final int PARALLEL_REQUESTS_LIMIT = 8;
	
	protected String url = null;
    protected byte minZoomLevel = 0;
    protected byte maxZoomLevel = 30;
    protected boolean hasAlpha = false;
	
	public EzMapTileSource(String url,byte minZoomLevel,byte maxZoomLevel,boolean hasAlpha) {
		this.url = url;
		this.minZoomLevel = minZoomLevel;
		this.maxZoomLevel = maxZoomLevel;
		this.hasAlpha = hasAlpha;
	}

	@Override
	public long getDefaultTimeToLive() {
		// The largest possible lifetime, so a downloaded tile is not considered stale because of
		// its age.
		return Long.MAX_VALUE;
	}

	@Override
	public int getParallelRequestsLimit() {
		return EzMapTileSource.PARALLEL_REQUESTS_LIMIT;
	}

	@Override
	public URL getTileUrl(Tile tile) throws MalformedURLException {
		// With no base URL, every tile maps to a null URL instead of raising an error.
		if(this.url == null) return null;
		StringBuilder sb = new StringBuilder();
		sb.append(this.url);
		// Example: base "B" and tile x=3, y=5, zoom 2 give
		// "B/EzMap?Service=getImage&Type=RGB&Col=3&Row=5&Zoom=2&V=0.3".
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
		return hasAlpha;
	}
}
