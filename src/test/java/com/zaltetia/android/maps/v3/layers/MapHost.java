package com.zaltetia.android.maps.v3.layers;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.zaltetia.android.maps.v3.EzMap;
import com.zaltetia.android.maps.v3.MapView;
import com.zaltetia.android.maps.v3.geometry.GeoPoint;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.IntPredicate;

import org.robolectric.Robolectric;

import standin.StandIns;

import static org.robolectric.Shadows.shadowOf;

/** A map on a plain Activity, as an app sets it up, for the layer tests; mapsforge draws on its own threads. */
public final class MapHost {
	public final Activity activity;
	public final MapView mapView;
	public final EzMap map;

	public MapHost(double x, double y, int zoom) throws IOException {
		StandIns.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		mapView = new MapView(activity);
		activity.setContentView(mapView);
		mapView.onCreate(activity.getApplication(), null);
		map = mapView.getMap();
		map.centerAt(new GeoPoint(x, y), false);
		map.zoomTo(zoom, false);
	}

	/** Pixels of the window (every 4th row and column) that match. */
	public int count(IntPredicate match) {
		Bitmap bitmap = screenshot();
		int n = 0;
		for (int y = 0; y < bitmap.getHeight(); y += 4) {
			for (int x = 0; x < bitmap.getWidth(); x += 4) {
				if (match.test(bitmap.getPixel(x, y))) {
					n++;
				}
			}
		}
		return n;
	}

	public Bitmap screenshot() {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Lets the main looper and the map's threads run until at least min pixels match (10 s at most). */
	public int waitFor(int min, IntPredicate match) throws InterruptedException {
		int n = 0;
		for (int i = 0; i < 100 && n < min; i++) {
			idle(100);
			n = count(match);
		}
		return n;
	}

	public void idle(long millis) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		Thread.sleep(millis);
	}

	/** Waits (5 s at most) until the layer's store file holds tiles at the level, and asserts it does. */
	public void awaitCachedTiles(File file, int level) throws InterruptedException {
		for (int i = 0; i < 50 && tiles(file, level) == 0; i++) {
			idle(100);
		}
		org.junit.Assert.assertTrue("no tile in the layer's cache file", tiles(file, level) > 0);
	}

	/** Tiles at a level in a tile store file (0 when it has no table for the level). */
	public static int tiles(File file, int level) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery("select count(*) from sqlite_master where name = ?", new String[] { "map_" + level })) {
			c.moveToFirst();
			if (c.getInt(0) == 0) {
				return 0;
			}
			try (Cursor rows = db.rawQuery("select count(*) from map_" + level, null)) {
				rows.moveToFirst();
				return rows.getInt(0);
			}
		} finally {
			db.close();
		}
	}

	/** An offline tile file: a copy of a layer's cache file, with the meta_info the stores read. */
	public static File offline(File cache, File dir, String name) throws IOException {
		File tmp = new File(dir, name + ".tmp");
		Files.copy(cache.toPath(), tmp.toPath());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(tmp.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("create table meta_info(name text, displayName text, minLevel integer, maxLevel integer, xmin real,"
				+ " ymin real, xmax real, ymax real, time text, version text, srid integer)");
		db.execSQL("insert into meta_info values (?, ?, 0, 20, -180, -90, 180, 90, '2026-12-17', '1', 4326)",
				new Object[] { name, name });
		db.close();
		return tmp;
	}

	/** A pixel within 8 of one of the colours in each channel. */
	public static IntPredicate near(int... colours) {
		return pixel -> {
			for (int colour : colours) {
				boolean near = true;
				for (int shift = 0; shift < 32; shift += 8) {
					near &= Math.abs(((pixel >> shift) & 0xFF) - ((colour >> shift) & 0xFF)) <= 8;
				}
				if (near) {
					return true;
				}
			}
			return false;
		};
	}
}
