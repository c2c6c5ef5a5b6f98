package org.mapsforge.map.layer.renderer;

import org.mapsforge.core.model.Tile;
import org.mapsforge.map.datastore.Way;

/**
 * Opens mapsforge 0.6.0's package-private PolylineContainer(Way, Tile) to EzMultiMapFileHelper.
 */
public final class PolylineContainers {
	private PolylineContainers() {
	}

	public static PolylineContainer create(Way way, Tile tile) {
		return new PolylineContainer(way, tile);
	}
}
