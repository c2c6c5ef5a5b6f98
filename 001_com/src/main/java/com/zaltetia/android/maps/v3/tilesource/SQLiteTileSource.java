/*
 * A mapsforge TileSource whose every method returns a fixed default: a TTL of 0, a parallel
 * request limit of 0, a zoom range of 0 to 0, no alpha, and no tile URL.
 */
package com.zaltetia.android.maps.v3.tilesource;

import java.net.MalformedURLException;
import java.net.URL;

import org.mapsforge.core.model.Tile;
import org.mapsforge.map.layer.download.tilesource.TileSource;

public class SQLiteTileSource implements TileSource {

	@Override
	public long getDefaultTimeToLive() {
		return 0;
	}

	@Override
	public int getParallelRequestsLimit() {
		return 0;
	}

	@Override
	public URL getTileUrl(Tile tile) throws MalformedURLException {
		// IOUtils.downloadTile returns null for a null URL without opening a connection.
		return null;
	}

	@Override
	public byte getZoomLevelMax() {
		return 0;
	}

	@Override
	public byte getZoomLevelMin() {
		return 0;
	}

	@Override
	public boolean hasAlpha() {
		return false;
	}

}
