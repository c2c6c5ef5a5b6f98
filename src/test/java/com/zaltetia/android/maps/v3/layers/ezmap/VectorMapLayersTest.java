/*
 * Tests the vector map layers and the datastore helper on mapsforge map files that VmpFile writes
 * into temporary folders. mapOn installs the layer's projection, writes a one-tile file holding a
 * water area and a city POI, and opens a MapHost at the POI. A drawn layer therefore shows as
 * pixels in the water colour of whichever theme applies. The tests cover default and file themes,
 * a missing theme file, the full extent, refreshLocal, purging the file cache, and direct reads of
 * tile data and file info.
 */
package com.zaltetia.android.maps.v3.layers.ezmap;

import com.zaltetia.android.maps.v3.geometry.Envelope;
import com.zaltetia.android.maps.v3.layers.Layer;
import com.zaltetia.android.maps.v3.layers.LayerDelegate;
import com.zaltetia.android.maps.v3.layers.MapHost;
import com.zaltetia.android.maps.v3.layers.ezmap.datastore.EzMultiMapFileHelper;
import com.zaltetia.android.maps.v3.layers.ezmap.datastore.MapReadResultEx;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.IntPredicate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.mapsforge.core.util.MercatorProjection;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import static com.zaltetia.android.maps.v3.layers.MapHost.near;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** EzMapVMLayer, EzMapVMLayerMercator and the datastore helper on a .vmp file written by the test. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VectorMapLayersTest {
	/** natural=water in mapsforge's default theme, and in the theme file below. */
	static final IntPredicate WATER = near(0xFFB5D6F1), RED = near(0xFFF80000);
	/**
	 * This is both the file's base zoom level and the map's zoom, so the written tile lies at the
	 * view's level.
	 */
	static final byte ZOOM = 10;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Writes the map file into the layer's directory, numbered in the layer's projection; a map centred on it. */
	static MapHost mapOn(Layer layer, File dir, boolean writeFile) throws IOException {
		// The tile numbers below must come from the projection the layer reads with; otherwise the
		// file would describe a different tile from the one shown at the centre.
		MercatorProjection.initialize(LayerDelegate.getProjection(layer));
		long x = MercatorProjection.longitudeToTileX(116.4, ZOOM), y = MercatorProjection.latitudeToTileY(39.9, ZOOM);
		// With writeFile false the name ends in .vmp.part, so the data exists but is not yet a map
		// file; the refresh test renames it later.
		double[] c = VmpFile.write(new File(dir, writeFile ? "beijing.vmp" : "later.vmp.part"), x, y, ZOOM);
		// c[9] and c[8] are the POI's longitude and latitude, the centre of the written tile.
		return new MapHost(c[9], c[8], ZOOM);
	}

	@Test
	public void vectorLayersDrawTheMapFileWithDefaultThemeAndThemeFile() throws Exception {
		File dir = folder.newFolder();
		EzMapVMLayer layer = new EzMapVMLayer(null, "vm", dir.getPath());
		MapHost host = mapOn(layer, dir, true);
		host.map.addLayer(layer);
		assertTrue("no water in the default theme", host.waitFor(1000, WATER) >= 1000);

		File theme = folder.newFile("theme.xml");
		Files.write(theme.toPath(), ("<rendertheme xmlns=\"http://mapsforge.org/renderTheme\" version=\"4\">"
				+ "<rule e=\"way\" k=\"natural\" v=\"water\"><area fill=\"#F80000\"/></rule></rendertheme>")
				.getBytes(StandardCharsets.UTF_8));
		dir = folder.newFolder();
		EzMapVMLayerMercator mercator = new EzMapVMLayerMercator(null, "mercator", dir.getPath(), theme.getPath());
		host = mapOn(mercator, dir, true);
		host.map.addLayer(mercator);
		assertTrue("no water in the theme file's colour", host.waitFor(1000, RED) >= 1000);
		// No default water colour may remain, which shows that the theme file replaced the default
		// theme.
		assertEquals(0, host.count(WATER));
	}

	/** The layer's full extent is its spatial reference's world, and the map can be set to it. */
	@Test
	public void fullExtentIsTheWorld() throws Exception {
		MapHost host = new MapHost(116.4, 39.9, ZOOM);
		host.map.addLayer(new EzMapVMLayer(null, "world", folder.newFolder().getPath()));
		Envelope world = host.map.getExtent();
		// The full extent runs from latitude -90 to 90, the geographic world of the layer's
		// spatial reference.
		assertEquals(-90, world.getyMin(), 0);
		assertEquals(90, world.getyMax(), 0);
		host.idle(100); // laid out
		host.map.setExtent(world);
		host.idle(1000);
		assertEquals(0, host.map.getCenter().getY(), 1e-6);
	}

	@Test
	public void anUnreadableThemeFileFallsBackToTheDefaultTheme() throws Exception {
		File dir = folder.newFolder();
		EzMapVMLayer layer = new EzMapVMLayer(null, "unreadable", dir.getPath(), new File(dir, "missing.xml").getPath());
		MapHost host = mapOn(layer, dir, true);
		host.map.addLayer(layer);
		assertTrue("no map in the default theme", host.waitFor(1000, WATER) >= 1000);
	}

	@Test
	public void refreshLocalLoadsNewFilesAndPurgesTheFileCache() throws Exception {
		File dir = folder.newFolder();
		EzMapVMLayer layer = new EzMapVMLayer(null, "refresh", dir.getPath());
		MapHost host = mapOn(layer, dir, false);
		ShadowStatFs.registerStats(host.activity.getExternalCacheDir(), 100000, 100000, 100000); // room for a file cache
		host.map.addLayer(layer);
		host.idle(1000);
		// Only the .part file exists, so nothing is drawn until it is renamed and refreshLocal is
		// called.
		assertEquals(0, host.count(WATER));
		File part = new File(dir, "later.vmp.part");
		assertTrue(part.renameTo(new File(dir, "later.vmp")));
		layer.refreshLocal();
		assertTrue("new map file not drawn", host.waitFor(1000, WATER) >= 1000);

		File cache = new File(host.activity.getExternalCacheDir(), "refresh");
		// The file cache is a directory named after the layer under the external cache dir; this
		// polls for up to 5 seconds for its first entry.
		for (int i = 0; i < 50 && cache.list().length == 0; i++) {
			host.idle(100);
		}
		assertTrue("no tile in the file cache", cache.list().length > 0);
		host.idle(2000); // the view's tiles are all drawn and stored
		layer.purgePersistentCache();
		assertTrue("file cache not purged", !cache.exists() || cache.list().length == 0);
	}

	@Test
	public void datastoreReadsTheTileAndTheFileInfo() throws Exception {
		File dir = folder.newFolder();
		AndroidGraphicFactory.createInstance(RuntimeEnvironment.getApplication()); // as MapView.onCreate does
		EzMultiMapFileHelper helper = new EzMultiMapFileHelper(); // numbers tiles as EzMapVMLayer does
		long x = MercatorProjection.longitudeToTileX(116.4, ZOOM), y = MercatorProjection.latitudeToTileY(39.9, ZOOM);
		File file = new File(dir, "beijing.vmp");
		double[] c = VmpFile.write(file, x, y, ZOOM);

		// The last argument chooses between all the data (false) and, once a style sheet is
		// loaded, only what the theme draws (true), as the two sets of counts show.
		MapReadResultEx all = helper.readMapData(dir, (int) x, (int) y, ZOOM, 256, false);
		assertEquals(1, all.pois.size());
		assertEquals(1, all.ways.size());
		// tile-relative microdegrees: x east and y south of the tile's top-left corner
		assertEquals(VmpFile.micro(c[9] - c[1]), all.pois.get(0).p.x, 1);
		// Worked case: the POI sits at the tile centre, so x is the longitude offset c[9] - c[1]
		// and y is the latitude drop c[0] - c[8], both in microdegrees; a delta of 1 allows for
		// rounding.
		assertEquals(VmpFile.micro(c[0] - c[8]), all.pois.get(0).p.y, 1);

		File theme = folder.newFile("water.xml");
		Files.write(theme.toPath(), ("<rendertheme xmlns=\"http://mapsforge.org/renderTheme\" version=\"4\">"
				+ "<rule e=\"way\" k=\"natural\" v=\"water\"><area fill=\"#0000F8\"/></rule></rendertheme>")
				.getBytes(StandardCharsets.UTF_8));
		helper.loadStyleSheet(theme);
		MapReadResultEx themed = helper.readMapData(dir, (int) x, (int) y, ZOOM, 256, true);
		assertEquals("the theme draws no POI", 0, themed.pois.size());
		assertEquals(1, themed.ways.size());

		EzMultiMapFileHelper.EzMapFileInfo info = helper.readMapFileInfo(file);
		assertEquals(c[5], info.boundingBox.getxMin(), 1e-6);
		// The header stores the way's box as the file bounds, so xMin is its west edge c[5] and
		// yMax its north edge c[4], not the tile's edges.
		assertEquals(c[4], info.boundingBox.getyMax(), 1e-6);
		assertEquals(VmpFile.ZOOM_MAX, info.zoomLevelMax);
	}
}
