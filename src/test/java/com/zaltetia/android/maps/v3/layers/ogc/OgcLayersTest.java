/*
 * Checks WMTS and WMS map layers end to end under Robolectric with native graphics. Each layer
 * test builds a MapHost at a centre and zoom, adds a layer, and waits until enough screen pixels
 * match a colour predicate to count as a drawn tile or image. The WMTS tests cover fetching online
 * into a cache folder, showing tiles again from a folder prepared by MapHost.offline, a zoom level
 * where no tile arrives, and picking a layer through capabilities. One test checks how a service
 * URL that already has a query gets its parameters, and the WMS test checks refresh on pan and
 * clipping to a maximum image size.
 */
package com.zaltetia.android.maps.v3.layers.ogc;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;
import com.zaltetia.android.maps.v3.geometry.GeoPoint;
import com.zaltetia.android.maps.v3.layers.MapHost;
import com.zaltetia.android.maps.v3.layers.internal.WMTSCapabilities;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntPredicate;

import org.mapsforge.core.model.Tile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandIns;

import static com.zaltetia.android.maps.v3.layers.MapHost.near;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** WMTS, WMTSLayerEx and WMS layers on the tile stand-in (stubs/standin/TileService). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OgcLayersTest {
	/** The fills of the stand-in's "vec" and "img" tiles. */
	static final IntPredicate VEC = near(0xFFD8E8F8, 0xFFF8ECD0), IMG = near(0xFFB8E0B0, 0xFFD0F0C8);
	/**
	 * Service URL shared by the WMTS tests; the URL test also appends a query to it.
	 */
	static final String WMTS = "http://t0.tianditu.com/vec_c/wmts";

	/**
	 * Gives each test fresh cache folders, which are deleted after the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Builds the layer info the WMTS layer and tile source need. Each call returns a new object,
	 * so adding an extra parameter in one test leaves the others untouched.
	 */
	static WMTSLayerInfo vec() {
		WMTSLayerInfo info = new WMTSLayerInfo();
		info.setVersion("1.0.0");
		info.setLayerName("vec");
		info.setStyle("default");
		info.setFormat("tiles");
		info.setTileMatrixSet("c");
		return info;
	}

	@Test
	public void wmtsTilesOnlineAreCachedThenShownOffline() throws Exception {
		File online = folder.newFolder("online"), offline = folder.newFolder("offline");
		MapHost host = new MapHost(116.4, 39.9, 8);
		// The online layer stores fetched tiles in "vec.cache" under the online folder.
		host.map.addLayer(new WMTSLayer(WMTS, vec(), "vec.cache", online.getPath()));
		// A count of at least 500 pixels in the vec fills is taken as a tile shown.
		assertTrue("no online tile", host.waitFor(500, VEC) >= 500);
		File cache = new File(online, "vec.cache");
		// Waits for zoom-8 tiles to be in the cache before the offline folder is made from it, so
		// the offline step has tiles to use.
		host.awaitCachedTiles(cache, 8);

		MapHost.offline(cache, offline, "vec");
		host = new MapHost(116.4, 39.9, 8);
		// With no URL and no cache name, the layer can only read the offline folder, so a shown
		// tile proves the offline path.
		host.map.addLayer(new WMTSLayer(null, vec(), null, offline.getPath()));
		assertTrue("no offline tile", host.waitFor(500, VEC) >= 500);
	}

	@Test
	public void aTileTheServerLacksLeavesTheMapWorking() throws Exception {
		File dir = folder.newFolder();
		// No tile arrives at zoom 21: the test expects no vec pixels and no cached tiles at that
		// zoom, and the map must still draw after zooming back to 8.
		MapHost host = new MapHost(116.4, 39.9, 21);
		host.map.addLayer(new WMTSLayer(WMTS, vec(), "vec.cache", dir.getPath()));
		// Gives the failing requests two seconds before anything is counted.
		host.idle(2000);
		assertEquals(0, host.count(VEC));
		assertEquals(0, MapHost.tiles(new File(dir, "vec.cache"), 21));
		host.map.zoomTo(8, false);
		assertTrue("no tile after the missing ones", host.waitFor(500, VEC) >= 500);
	}

	@Test
	public void wmtsLayerExReadsCapabilitiesAndShowsTheLayer() throws Exception {
		MapHost host = new MapHost(116.4, 39.9, 8);
		// Only the service URL is given; the available layers come from the capabilities the layer
		// reads.
		WMTSLayerEx layer = new WMTSLayerEx(WMTS, "ex.cache", folder.newFolder().getPath());
		layer.setVisibleLayers(new String[] { "img" });
		host.map.addLayer(layer);
		assertTrue("no tile of the chosen layer", host.waitFor(500, IMG) >= 500);
		// Zero vec pixels shows that only the chosen "img" layer was drawn.
		assertEquals(0, host.count(VEC));
	}

	@Test
	public void aServiceUrlWithAQueryKeepsIt() throws Exception {
		// e.g. a key: the capabilities request and the tile URLs add their parameters with "&"
		List<String> asked = new ArrayList<>();
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/wmts", exchange -> {
			asked.add(exchange.getRequestURI().getRawQuery());
			// A 404 with no body is enough, since only the recorded query is checked.
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		server.start();
		try {
			WMTSCapabilities.getCapabilities("http://127.0.0.1:" + server.getAddress().getPort() + "/wmts?tk=abc");
		} finally {
			// Stopping in finally keeps the port from staying bound if the capabilities call
			// throws.
			server.stop(0);
		}
		// The existing "tk=abc" stays first, and the capabilities parameters follow it after "&".
		assertEquals("tk=abc&SERVICE=WMTS&REQUEST=GetCapabilities", asked.get(0));
		// The tile source covers zooms 0 to 20; the tile is x 1, y 2 at zoom 3, size 256.
		URL tile = new WMTSTileSource(WMTS + "?tk=abc", (byte) 0, (byte) 20, false, vec()).getTileUrl(new Tile(1, 2, (byte) 3, 256));
		assertTrue(tile.getQuery(), tile.getQuery().startsWith("tk=abc&service=WMTS&request=GetTile"));
		// or the key comes as an extra parameter of the layer info
		WMTSLayerInfo info = vec();
		info.addExtra("tk", "abc");
		tile = new WMTSTileSource(WMTS, (byte) 0, (byte) 20, false, info).getTileUrl(new Tile(1, 2, (byte) 3, 256));
		// The layer info's extras are appended after TileMatrix, at the end of the query.
		assertTrue(tile.getQuery(), tile.getQuery().endsWith("&TileMatrix=3&tk=abc"));
	}

	@Test
	public void wmsImageShowsAndRefreshesWhenTheViewMoves() throws Exception {
		MapHost host = new MapHost(116.4, 39.9, 8);
		WMSLayerInfo info = new WMSLayerInfo().setFormat("image/png").setVisibleLayers(new String[] { "roads" });
		host.map.addLayer(new WMSLayer(StandIns.url() + "/wms", info));
		// Counts a pixel as green when its green byte beats its red byte by more than 20. For
		// example, 0xFF40A040 has green 160 and red 64, and 160 > 84.
		IntPredicate green = pixel -> ((pixel >> 8) & 0xFF) > ((pixel >> 16) & 0xFF) + 20;
		assertTrue("no WMS image", host.waitFor(1000, green) >= 1000);
		Bitmap before = host.screenshot();
		host.map.centerAt(new GeoPoint(117.4, 39.9), false);
		// the image of the new box replaces the old one
		boolean refreshed = false;
		// Polls up to 100 times at 100 ms for an image that still shows green and differs from the
		// screenshot taken before the pan.
		for (int i = 0; i < 100 && !refreshed; i++) {
			host.idle(100);
			refreshed = host.count(green) >= 1000 && !host.screenshot().sameAs(before);
		}
		assertTrue("WMS image not refreshed", refreshed);

		// a view larger than the layer's maximum image gets the image of its centre
		host = new MapHost(116.4, 39.9, 8);
		// Caps the requested image at 128 by 128, which is smaller than the view.
		host.map.addLayer(new WMSLayer(StandIns.url() + "/wms", info.setMaxWidth(128).setMaxHeight(128)));
		assertTrue("no WMS image of the centre", host.waitFor(500, green) >= 500);
		Bitmap shown = host.screenshot();
		int[] at = new int[2];
		host.mapView.getLocationInWindow(at);
		int cx = at[0] + host.mapView.getWidth() / 2, cy = at[1] + host.mapView.getHeight() / 2;
		// Points 60 pixels from the centre on the diagonal lie inside a 128-pixel square centred
		// on the view (half-size 64) and must be green. Points 70 pixels to the left and right lie
		// outside it and must not be.
		assertTrue(green.test(shown.getPixel(cx - 60, cy - 60)) && green.test(shown.getPixel(cx + 60, cy + 60)));
		assertTrue(!green.test(shown.getPixel(cx - 70, cy)) && !green.test(shown.getPixel(cx + 70, cy)));
	}
}
