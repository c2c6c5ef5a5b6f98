/*
 * Checks that EzMapTiledLayerGeog2010v2 keeps drawn tiles both in its in-memory tile cache and in
 * a cache file. It then checks that clearMemoryCache empties the memory cache, and that a new
 * layer with no URL draws the same tiles from the cache file alone. The centre tile's job is built
 * through the layer's internal mapsforge layer so that it can be used as the lookup key.
 */
package com.zaltetia.android.maps.v3.layers.internal;

import com.zaltetia.android.maps.v3.layers.LayerDelegate;
import com.zaltetia.android.maps.v3.layers.MapHost;
import com.zaltetia.android.maps.v3.layers.ezmap.EzMapTiledLayerGeog2010v2;

import java.io.File;
import java.util.function.IntPredicate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.mapsforge.core.model.Tile;
import org.mapsforge.core.util.MercatorProjection;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandIns;

import static com.zaltetia.android.maps.v3.layers.MapHost.near;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The memory tile cache (clearMemoryCache) and a tiled layer's cache file, with EzMapTiledLayerGeog2010v2. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TileCachesTest {
	static final IntPredicate TILE = near(0xFFD8E8F8, 0xFFF8ECD0);

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void clearMemoryCacheEmptiesItAndTheCacheFileServesTheTilesAgain() throws Exception {
		File dir = folder.newFolder();
		MapHost host = new MapHost(116.4, 39.9, 8);
		EzMapTiledLayerGeog2010v2 layer = new EzMapTiledLayerGeog2010v2(StandIns.url() + "/ezmap", "v2.cache", dir.getPath());
		host.map.addLayer(layer);
		assertTrue("no online tile", host.waitFor(500, TILE) >= 500);
		TiledLayerInternal internal = (TiledLayerInternal) LayerDelegate.getMapsforgeLayer(layer);
		// These are the tile numbers of the map centre at zoom 8 with 256-pixel tiles, the same
		// level that MapHost shows and that the cache file is awaited at.
		TileRequestJob centre = internal.createJob(new Tile((int) MercatorProjection.longitudeToTileX(116.4, (byte) 8),
				(int) MercatorProjection.latitudeToTileY(39.9, (byte) 8), (byte) 8, 256));
		assertTrue(internal.getTileCache().containsKey(centre));
		File cache = new File(dir, "v2.cache");
		host.awaitCachedTiles(cache, 8);

		host.map.clearMemoryCache();
		// The cache file must survive clearMemoryCache, because the host below draws from it.
		assertFalse(internal.getTileCache().containsKey(centre));

		// offline: the same layer without a server reads its cache file
		host = new MapHost(116.4, 39.9, 8);
		host.map.addLayer(new EzMapTiledLayerGeog2010v2(null, "v2.cache", dir.getPath()));
		assertTrue("no tile from the cache file", host.waitFor(500, TILE) >= 500);
	}
}
