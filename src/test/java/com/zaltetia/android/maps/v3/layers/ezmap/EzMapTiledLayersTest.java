/*
 * Checks that EzMapTiledLayerGeog2010 draws tiles fetched from StandIns.url() and writes them to a
 * cache file. It then checks that the layer, given no URL, draws the same area from an offline
 * file made from that cache. Drawn tiles are recognised by counting sampled screen pixels near the
 * TILE fill colours.
 */
package com.zaltetia.android.maps.v3.layers.ezmap;

import com.zaltetia.android.maps.v3.layers.MapHost;

import java.io.File;
import java.util.function.IntPredicate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandIns;

import static com.zaltetia.android.maps.v3.layers.MapHost.near;
import static org.junit.Assert.assertTrue;

/** EzMapTiledLayerGeog2010 on the stand-in's EzMap tile URL, then on the offline file made from its cache. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EzMapTiledLayersTest {
	/** The fills of the stand-in's EzMap tiles. */
	static final IntPredicate TILE = near(0xFFD8E8F8, 0xFFF8ECD0);

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void geog2010TilesOnlineThenOfflineFromTheTmpFile() throws Exception {
		File online = folder.newFolder("online"), offline = folder.newFolder("offline");
		MapHost host = new MapHost(116.4, 39.9, 8);
		host.map.addLayer(new EzMapTiledLayerGeog2010(StandIns.url() + "/ezmap", "ez.cache", online.getPath()));
		// At least 500 matching pixels on the every-fourth-pixel grid counts as tiles drawn;
		// waitFor gives up after about 10 seconds.
		assertTrue("no online tile", host.waitFor(500, TILE) >= 500);
		File cache = new File(online, "ez.cache");
		host.awaitCachedTiles(cache, 8);

		MapHost.offline(cache, offline, "ez");
		host = new MapHost(116.4, 39.9, 8);
		host.map.addLayer(new EzMapTiledLayerGeog2010(null, offline.getPath()));
		assertTrue("no offline tile", host.waitFor(500, TILE) >= 500);
	}
}
