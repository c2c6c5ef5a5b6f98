/*
 * Drives MapView inside a Robolectric MapActivity with native graphics, using tiles from
 * StandIns.url() and an SQLite tile cache in a temporary folder. show() builds and lays out a map
 * for a given CRS and zoom range. idle() advances the main looper together with real time, so
 * background tile loads and animations can progress. frame() renders the map to a bitmap whose
 * pixels the tests count or sample. The tests cover tile loading and fallback, projection, zoom
 * limits and animation, touch gestures, overlays, child views, hand-drawn and free-hand modes, and
 * the licence dialog.
 */
package com.zaltetia.android.maps;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltetia.android.maps.graphics.Circle;
import com.zaltetia.android.maps.graphics.Graphic;
import com.zaltetia.android.maps.graphics.Oval;
import com.zaltetia.android.maps.graphics.Polygon;
import com.zaltetia.android.maps.graphics.Polyline;
import com.zaltetia.android.maps.graphics.Rectangle;
import com.zaltetia.android.maps.paint.PaintCanvasView;
import com.zaltetia.android.maps.paint.PaintFinishedListener;
import com.zaltetia.android.maps.paint.PaintManager;
import com.zaltetia.android.maps.tiles.cache.TileDatabase;
import com.zaltetia.android.maps.tiles.model.TileIndex;
import com.zaltetia.android.maps.tiles.model.ZoomedPoint;
import com.zaltetia.android.maps.unit.GeoPoint;
import com.zaltetia.android.maps.unit.LayerInfo;
import com.zaltetia.android.maps.unit.TileSourceType;
import com.zaltetia.android.maps.unit.Ut;
import com.zaltetia.android.maps.views.CompassView;
import com.zaltetia.android.maps.views.CrossMarkerView;
import com.zaltetia.android.maps.views.OverlayImageView;
import com.zaltetia.android.maps.views.ZoomController;
import com.zaltetia.android.maps.views.overlay.GraphicsOverlay;
import com.zaltetia.android.maps.views.overlay.HandDrawnOverlay;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapViewTest {
	/**
	 * Every map is shown at this centre, and several tests measure movement against it.
	 */
	private static final double LON = 118.78, LAT = 32.04;
	/**
	 * Pixel colours counted as evidence that server-supplied tiles were drawn, as opposed to the
	 * red cached tile.
	 */
	private static final int STANDIN_A = 0xFFD8E8F8, STANDIN_B = 0xFFF8ECD0;

	/**
	 * A new folder for each test, so every test starts with no tile database.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private MapActivity activity;
	private MapView map;

	/** A MapActivity showing a MapView of the tile stand-in, laid out, at (LON, LAT). */
	private MapView show(String crs, String matrix, int min, int max, int zoom) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Each call builds a new activity and map and replaces both fields, so a test can call it
		// again to get a recreated activity.
		activity = Robolectric.buildActivity(MapActivity.class).setup().get();
		map = new MapView(activity, new LayerInfo("test", crs, matrix, min, max, TileSourceType.zaltetia,
				StandIns.url(), tiles().getAbsolutePath(), null));
		activity.setContentView(map);
		// Centre and zoom are set after setContentView. idle(0) then runs one 25 ms step so layout
		// happens before callers read sizes.
		map.setMapCenter(LON, LAT);
		map.setZoomLevel(zoom);
		idle(0);
		return map;
	}

	private File tiles() {
		// The same path on every call within a test, so the map's cache and rows() read one
		// database.
		return new File(tmp.getRoot(), "tiles.db");
	}

	/** Runs the main looper while the clock (and at least as much real time) moves on by millis. */
	private static void idle(long millis) throws InterruptedException {
		// Steps of 25 ms for passed = 0 up to millis inclusive: idle(0) runs one step and idle(50)
		// three (0, 25, 50), sleeping 75 ms in real time so other threads progress too.
		for (long passed = 0; passed <= millis; passed += 25) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			Thread.sleep(25);
		}
	}

	private Bitmap frame() {
		// Draws through drawAll into an offscreen ARGB bitmap the size of the map, so the map must
		// already be laid out.
		Bitmap bitmap = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		map.drawAll(new Canvas(bitmap));
		return bitmap;
	}

	private static int count(Bitmap bitmap, int... colors) {
		// Compares whole ARGB values, so only exact colour matches count. The bitmap is scanned
		// once, whatever the number of colours.
		int n = 0;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				int pixel = bitmap.getPixel(x, y);
				for (int color : colors) {
					n += pixel == color ? 1 : 0;
				}
			}
		}
		return n;
	}

	private int rows(int level) {
		// Counts rows in the table for one level; the query fails if that level's table does not
		// exist.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(tiles().getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery("SELECT count(*) FROM map_" + level, null)) {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			db.close();
		}
	}

	private static MotionEvent touch(long time, int action, float... xy) {
		// xy holds one x,y pair per finger, and pointer i gets id i, so the second pair is pointer
		// 1, as the POINTER_2 actions expect.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// time is used as both the down time and the event time. Both precisions are 1, and meta
		// state, buttons, device, edge flags, source and flags are 0.
		return MotionEvent.obtain(time, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static void tap(View view, float x, float y, long time) {
		// A down, then an up 50 ms later at the same spot; two taps 150 ms apart form the double
		// tap used below.
		view.dispatchTouchEvent(touch(time, MotionEvent.ACTION_DOWN, x, y));
		view.dispatchTouchEvent(touch(time + 50, MotionEvent.ACTION_UP, x, y));
	}

	@Test
	public void showsTilesFromDatabaseThenServerAndFallsBackToParent() throws Exception {
		// the centre tile is in the offline database (red); the rest come from the server
		TileIndex centre = Ut.parseCRS("Geog2010(256)", "").toTile(new ZoomedPoint(LON, LAT, 10));
		Bitmap red = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		red.compress(Bitmap.CompressFormat.PNG, 100, png);
		TileDatabase db = new TileDatabase();
		// Levels 0 to 21 match the zoom range show() is given below.
		db.open(tiles(), 0, 21);
		db.putTile(centre.getColumn(), centre.getRow(), 10, png.toByteArray());
		db.close();

		show("Geog2010(256)", "", 0, 21, 10);
		Bitmap bitmap = frame();
		// Polls up to 100 times, about 75 ms of idling each, until at least four level-10 tiles
		// are stored and a server colour appears. The asserts after the loop then check whatever
		// state was reached.
		for (int i = 0; i < 100 && (rows(10) < 4 || count(bitmap, STANDIN_A, STANDIN_B) == 0); i++) {
			idle(50);
			bitmap = frame();
		}
		// The centre pixel is red only if the cached tile was drawn instead of a downloaded one.
		assertEquals(Color.RED, bitmap.getPixel(map.getWidth() / 2, map.getHeight() / 2));
		assertTrue(count(bitmap, STANDIN_A, STANDIN_B) > 1000);
		assertTrue("downloaded tiles are stored", rows(10) >= 4);

		// level 21: the server lacks these tiles, so the level-20 parents are drawn instead
		map.setZoomLevel(21);
		// The bitmap is assigned inside the condition, so the one asserted after the loop is the
		// last frame drawn.
		for (int i = 0; i < 100 && count(bitmap = frame(), STANDIN_A, STANDIN_B) < 1000; i++) {
			idle(50);
		}
		assertTrue(count(bitmap, STANDIN_A, STANDIN_B) > 1000);
		// No stored tiles at level 21 but some at level 20 means the parents were fetched and
		// drawn in place of the missing tiles.
		assertEquals(0, rows(21));
		assertTrue(rows(20) > 0);
	}

	@Test
	public void eachCrsMapsPixelsToGeoPointsBothWays() throws Exception {
		// Each pair is a CRS string and the matrix argument for LayerInfo; only Geog25 gets a
		// non-empty matrix.
		String[][] kinds = { { "Geog(256)", "" }, { "Proj(256,114699,0,0)", "" }, { "Geog2010(256)", "" },
				{ "GeogTdt(256)", "" }, { "Geog25(256)", "1,0.2,5,-0.1,1,3" }, { "Any(256)", "" }, { "EPSG:4326", "" } };
		for (String[] kind : kinds) {
			show(kind[0], kind[1], 0, 20, 12);
			MapView.Projection projection = map.getProjection();
			// The view centre must map back to (LON, LAT) within 0.01 degrees, and a pixel taken
			// to a GeoPoint and back must land within 1 pixel.
			GeoPoint centre = projection.fromPixels(map.getWidth() / 2f, map.getHeight() / 2f);
			assertEquals(kind[0], LON, centre.getLongitude(), 0.01);
			assertEquals(kind[0], LAT, centre.getLatitude(), 0.01);
			Point back = projection.toPixels(projection.fromPixels(40, 70), null);
			assertEquals(kind[0], 40, back.x, 1);
			assertEquals(kind[0], 70, back.y, 1);
			// Finishing before the next show() leaves one live activity per CRS.
			activity.finish();
		}
	}

	@Test
	public void navigates() throws Exception {
		show("Geog2010(256)", "", 3, 18, 10);
		// A one-element array lets the anonymous listener raise a count the test can read.
		final int[] zoomChanges = { 0 };
		map.setOnZoomChangeListener(new MapView.OnZoomChangeListener() {
			public void onZoomChanged() {
				zoomChanges[0]++;
			}
		});
		// 30 is above the maximum of 18 passed to show(), so the level is clamped to 18.
		map.setZoomLevel(30);
		assertEquals(18, map.getZoomLevel());
		map.zoomIn(); // past the limit: stays
		idle(800);
		assertEquals(18, map.getZoomLevel());
		// zoomOut animates, so the test idles before reading the level; by now at least two zoom
		// change callbacks must have fired.
		map.zoomOut();
		idle(1000);
		assertEquals(17, map.getZoomLevel());
		assertTrue(zoomChanges[0] >= 2);

		// 37 ms steps: no frame lands at exactly the end of the 600 ms, the animation still ends on the point
		double pixel = map.getLongitudeSpan() / map.getWidth();
		map.getController().animateTo(new GeoPoint(119.5, 31.5));
		// 30 steps of 37 ms make 1110 ms, past the 600 ms the animation takes.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(37));
			Thread.sleep(37);
		}
		assertEquals(119.5, map.getMapCenter().getLongitude(), pixel / 10);
		assertEquals(31.5, map.getMapCenter().getLatitude(), pixel / 10);

		// fit a region 2 degrees high and 1 wide: it must be within the view, not more than twice over
		map.getController().animateTo(30.0, 32.0, 118.0, 119.0);
		idle(100);
		assertEquals(118.5, map.getMapCenter().getLongitude(), 1e-6);
		assertEquals(31.0, map.getMapCenter().getLatitude(), 1e-6);
		assertTrue(map.getLatitudeSpan() >= 2.0 && map.getLongitudeSpan() >= 1.0);
		// At least one span must be under twice the region's size, so the fit is not zoomed out
		// further than needed.
		assertTrue(map.getLatitudeSpan() < 4.0 || map.getLongitudeSpan() < 2.0);
		// The ratio of the spans equals the view's width over height, so a degree of longitude and
		// a degree of latitude cover the same number of pixels.
		assertEquals((double) map.getWidth() / map.getHeight(), map.getLongitudeSpan() / map.getLatitudeSpan(), 0.01);
	}

	@Test
	public void gestures() throws Exception {
		show("Geog2010(256)", "", 0, 18, 10);
		long t = SystemClock.uptimeMillis();
		// drag 60 px right: the centre moves west
		map.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 100, 100));
		map.dispatchTouchEvent(touch(t + 20, MotionEvent.ACTION_MOVE, 160, 100));
		map.dispatchTouchEvent(touch(t + 40, MotionEvent.ACTION_UP, 160, 100));
		// A horizontal drag must leave latitude within 1e-3 of where it was.
		assertTrue(map.getMapCenter().getLongitude() < LON);
		assertEquals(LAT, map.getMapCenter().getLatitude(), 1e-3);

		// fling: a fast swipe keeps the map gliding after the finger lifts
		double before = map.getMapCenter().getLongitude();
		t += 1000;
		// Moves of 100 px every 10 ms. The longitude read at lift is compared with the one after
		// 700 ms of idling to show the map kept gliding.
		map.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 100, 100));
		map.dispatchTouchEvent(touch(t + 10, MotionEvent.ACTION_MOVE, 200, 100));
		map.dispatchTouchEvent(touch(t + 20, MotionEvent.ACTION_MOVE, 300, 100));
		map.dispatchTouchEvent(touch(t + 30, MotionEvent.ACTION_UP, 300, 100));
		double lifted = map.getMapCenter().getLongitude();
		idle(700);
		assertTrue(lifted < before && map.getMapCenter().getLongitude() < lifted);

		// pinch in hard from level 1: clamped at the minimum level 0, and still drawn
		map.setZoomLevel(1);
		t += 1000;
		map.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 0, 200));
		// The fingers start 300 px apart and end 20 px apart, a fifteen-fold pinch, which would go
		// below level 0 from level 1 without the clamp.
		map.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_2_DOWN, 0, 200, 300, 200));
		map.dispatchTouchEvent(touch(t + 20, MotionEvent.ACTION_MOVE, 0, 200, 20, 200));
		assertEquals(0, map.getZoomLevel());
		// Drawing mid-gesture checks the map still renders at the clamped level.
		frame();
		map.dispatchTouchEvent(touch(t + 40, MotionEvent.ACTION_POINTER_2_UP, 0, 200, 20, 200));
		map.dispatchTouchEvent(touch(t + 50, MotionEvent.ACTION_UP, 0, 200));
		assertEquals(0, map.getZoomLevel());

		// pinch out to twice the distance: one level in
		t += 1000;
		map.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 100, 200));
		map.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_2_DOWN, 100, 200, 200, 200));
		// The second finger moves from 100 px to 200 px away from the first, doubling the
		// distance.
		map.dispatchTouchEvent(touch(t + 20, MotionEvent.ACTION_MOVE, 100, 200, 300, 200));
		map.dispatchTouchEvent(touch(t + 40, MotionEvent.ACTION_POINTER_2_UP, 100, 200, 300, 200));
		map.dispatchTouchEvent(touch(t + 50, MotionEvent.ACTION_UP, 100, 200));
		assertEquals(1, map.getZoomLevel());

		// rotate two fingers by 45 degrees on a rotatable map
		map.setRotatable(true);
		t += 1000;
		map.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 100, 200));
		map.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_2_DOWN, 100, 200, 200, 200));
		// 70.71 is 100 times sin 45°, so the second finger swings from 100 px right of the first
		// to the same distance at 45 degrees below that line. Screen y grows downward, and the
		// bearing expected after the turn is -45.
		map.dispatchTouchEvent(touch(t + 20, MotionEvent.ACTION_MOVE, 100, 200, 100 + 70.71f, 270.71f));
		map.dispatchTouchEvent(touch(t + 30, MotionEvent.ACTION_MOVE, 100, 200, 100 + 70.71f, 270.71f));
		map.dispatchTouchEvent(touch(t + 40, MotionEvent.ACTION_POINTER_2_UP, 100, 200, 170.71f, 270.71f));
		map.dispatchTouchEvent(touch(t + 50, MotionEvent.ACTION_UP, 100, 200));
		assertEquals(-45, map.getBearing(), 1);
		// The bearing is reset so the double tap below acts on an unturned map.
		map.setBearing(0);

		// double tap: one level in, centred on the tapped point
		t = SystemClock.uptimeMillis();
		tap(map, 100, 100, t);
		tap(map, 100, 100, t + 150);
		idle(1000);
		// The pinch left the map at level 1, so one level in gives 2.
		assertEquals(2, map.getZoomLevel());
	}

	/** A GraphicsOverlay of the five shapes; taps are recorded. */
	private static class Shapes extends GraphicsOverlay<Graphic> {
		final List<Graphic> items;
		final List<Integer> tapped = new ArrayList<Integer>();

		Shapes(MapActivity activity, Graphic... items) {
			super(activity);
			this.items = Arrays.asList(items);
			// populate() comes after items is set, and size() and createGraphic() both read items.
			populate();
		}

		@Override
		protected Graphic createGraphic(int i) {
			return items.get(i);
		}

		@Override
		protected int size() {
			return items.size();
		}

		@Override
		protected boolean onTap(int index) {
			tapped.add(index);
			return true;
		}
	}

	@Test
	public void graphicsOverlayDrawsShapesAndHitTestsATap() throws Exception {
		show("Geog2010(256)", "", 0, 18, 10);
		MapView.Projection p = map.getProjection();
		// Each shape is placed by converting pixel positions, so each lies at a known spot in the
		// frame.
		GeoPoint nw = p.fromPixels(20, 20), se = p.fromPixels(120, 80);
		Shapes shapes = new Shapes(activity,
				new Rectangle(nw, se, map).fillColor(0xFF00FF00),
				new Oval(p.fromPixels(20, 200), p.fromPixels(120, 260), map).fillColor(0xFF0000FF),
				new Circle(p.fromPixels(240, 60), 2000, map).fillColor(0xFFFF00FF),
				new Polygon(map).add(p.fromPixels(200, 200), p.fromPixels(300, 200), p.fromPixels(250, 300))
						.fillColor(0xFF00FFFF),
				new Polyline(map).add(p.fromPixels(10, 350), p.fromPixels(300, 350)).strokeColor(0xFF000000)
						.strokeWidth(3000)); // metres
		map.getOverlays().add(shapes);
		Bitmap bitmap = frame();
		// Each sample lies inside one shape: the rectangle centre (70, 50), the oval centre (70,
		// 230), the circle centre, a point inside the triangle, and a point on the line.
		assertEquals(0xFF00FF00, bitmap.getPixel(70, 50));
		assertEquals(0xFF0000FF, bitmap.getPixel(70, 230));
		assertEquals(0xFFFF00FF, bitmap.getPixel(240, 60));
		assertEquals(0xFF00FFFF, bitmap.getPixel(250, 230));
		assertEquals(0xFF000000, bitmap.getPixel(150, 350));

		tap(map, 70, 230, SystemClock.uptimeMillis());
		idle(400);
		// The tap at the oval's centre records 1, the oval's position in the constructor.
		assertEquals(Arrays.asList(1), shapes.tapped);
		assertEquals(1, shapes.getLastFocusedIndex());

		// on a turned map, near a turned corner of the rectangle and an end of the oval
		GeoPoint corner = p.fromPixels(115, 24), end = p.fromPixels(115, 230);
		map.setBearing(45);
		idle(100);
		for (GeoPoint point : new GeoPoint[] { corner, end }) {
			// toPixels with the bearing gives where each point now shows on the turned screen, so
			// the taps follow the shapes. They add the rectangle (0) and then the oval (1) after
			// the earlier 1.
			Point at = p.toPixels(point, null, map.getBearing());
			tap(map, at.x, at.y, SystemClock.uptimeMillis());
			idle(400);
		}
		assertEquals(Arrays.asList(1, 0, 1), shapes.tapped);
	}

	@Test
	public void controlsZoomRotateBackAndShowScale() throws Exception {
		show("Geog2010(256)", "", 0, 18, 10);
		map.showZoomControls();
		map.showArrow();
		map.showScaleBar();
		map.setBearing(40);
		idle(100);
		ZoomController zoom = null;
		CompassView compass = null;
		OverlayImageView scale = null;
		// Finds each control among the map's children by type; a later child of the same type
		// replaces an earlier one.
		for (int i = 0; i < map.getChildCount(); i++) {
			View child = map.getChildAt(i);
			zoom = child instanceof ZoomController ? (ZoomController) child : zoom;
			compass = child instanceof CompassView ? (CompassView) child : compass;
			scale = child instanceof OverlayImageView ? (OverlayImageView) child : scale;
		}
		zoom.getChildAt(1).performClick(); // zoom in
		idle(1000);
		assertEquals(11, map.getZoomLevel());
		zoom.getChildAt(0).performClick(); // zoom out
		idle(1000);
		assertEquals(10, map.getZoomLevel());

		// A compass click must bring the bearing from 40 back to 0 within 1500 ms of idling.
		compass.performClick();
		idle(1500);
		assertEquals(0, map.getBearing(), 0.01);

		assertTrue(scale.getWidth() > 0 && scale.getHeight() > 0);
		Bitmap bar = Bitmap.createBitmap(scale.getWidth(), scale.getHeight(), Bitmap.Config.ARGB_8888);
		scale.draw(new Canvas(bar));
		// More than 20 black pixels shows the scale bar draws visible content.
		assertTrue(count(bar, Color.BLACK) > 20);
	}

	@Test
	public void childViewsArePinnedToGeoPointsAndScreenPositions() throws Exception {
		show("Geog2010(256)", "", 0, 18, 10);
		TextView pin = new TextView(activity), fixed = new TextView(activity), plain = new TextView(activity);
		GeoPoint place = new GeoPoint(LON + 0.1, LAT - 0.05);
		// -2 is ViewGroup.LayoutParams.WRAP_CONTENT. pin is placed by a GeoPoint, fixed at pixel
		// (30, 40), and plain gets ordinary params.
		map.addView(pin, new MapView.LayoutParams(-2, -2, place, MapView.LayoutParams.TOP_LEFT));
		map.addView(fixed, new MapView.LayoutParams(-2, -2, 30, 40, MapView.LayoutParams.TOP_LEFT));
		map.addView(plain, new ViewGroup.LayoutParams(-2, -2));
		idle(100);
		Point at = map.getProjection().toPixels(place, null);
		// With TOP_LEFT the view's top-left corner sits on the projected point, within 1 pixel.
		assertEquals(at.x, pin.getLeft(), 1);
		assertEquals(at.y, pin.getTop(), 1);
		assertEquals(30, fixed.getLeft());
		assertEquals(40, fixed.getTop());
		// addView turns ordinary params into MapView.LayoutParams.
		assertTrue(plain.getLayoutParams() instanceof MapView.LayoutParams);
		// a point west of the centre, on its row, stays west
		TextView west = new TextView(activity);
		map.addView(west, new MapView.LayoutParams(-2, -2, new GeoPoint(LON - 0.1, LAT), MapView.LayoutParams.TOP_LEFT));
		idle(100);
		assertTrue("left " + west.getLeft(), west.getLeft() < map.getWidth() / 2 - 20);
	}

	@Test
	public void handDrawnModePicksRollsBackAndLeaves() throws Exception {
		show("Geog2010(256)", "", 0, 18, 10);
		map.inHandDrawnMode();
		idle(100);
		// The marker from getInstance must be a child of the map while the mode is on, and
		// detached after it ends.
		CrossMarkerView marker = CrossMarkerView.getInstance(activity);
		assertEquals(map, marker.getParent());
		int[] modes = { HandDrawnOverlay.HandDrawnType.POINT_MODE, HandDrawnOverlay.HandDrawnType.POLYLINE_MODE,
				HandDrawnOverlay.HandDrawnType.POLYGON_MODE };
		for (int mode : modes) {
			// A new overlay for each mode, removed from the map's overlays at the end of the pass,
			// so the next mode starts with no points.
			HandDrawnOverlay overlay = map.creatHandDrawnOverlay(mode);
			long t = SystemClock.uptimeMillis();
			for (int i = 0; i < 3; i++) {
				// Each tap on the marker records the current centre. The centre then moves 0.02
				// degrees east, so the three points differ and the first equals (LON, LAT).
				tap(marker, 5, 5, t + i * 1000);
				idle(0);
				map.setMapCenter(LON + 0.02 * (i + 1), LAT);
			}
			assertEquals(3, overlay.getList().size());
			GeoPoint first = overlay.getList().get(0);
			assertEquals(LON, first.getLongitude(), 0.001);
			assertEquals(LAT, first.getLatitude(), 0.001);
			// Recentring brings the recorded points back into view before the frame is drawn.
			map.setMapCenter(LON, LAT);
			assertTrue(count(frame(), 0xFF1060E0) > 100); // the vertex icons
			overlay.rollBack1Point();
			assertEquals(2, overlay.getList().size());
			overlay.rollBackAll();
			assertEquals(0, overlay.getList().size());
			map.getOverlays().remove(overlay);
		}
		map.outHandDrawnMode();
		assertFalse(map.isHandDrawMode());
		assertEquals(null, marker.getParent());
		// the activity is made anew (a rotation, say) while the map is in the mode
		map.inHandDrawnMode();
		// show() replaces the activity and map while the old map is still in the mode; turning the
		// mode on for the new map must attach the marker to it.
		show("Geog2010(256)", "", 0, 18, 10);
		map.inHandDrawnMode();
		assertEquals(map, CrossMarkerView.getInstance(activity).getParent());
	}

	@Test
	public void freeHandPaintShowsBufferedShapeAndHandsOnWkt() throws Exception {
		show("Geog2010(256)", "", 0, 18, 10);
		final String[] wkt = { null };
		// PaintManager is a shared instance, so this listener and radius stay set for any later
		// use in the same process.
		PaintManager.getInstance().setPaintFinishedListener(new PaintFinishedListener() {
			public void onPaintFinished(String coordinate) {
				wkt[0] = coordinate;
			}
		});
		PaintManager.getInstance().setRadius(5000); // metres
		map.setFreeHandMode(true);
		idle(100);
		PaintCanvasView canvas = null;
		// The paint canvas is a child of the map once free-hand mode is on; the loop keeps the
		// last one found.
		for (int i = 0; i < map.getChildCount(); i++) {
			canvas = map.getChildAt(i) instanceof PaintCanvasView ? (PaintCanvasView) map.getChildAt(i) : canvas;
		}
		long t = SystemClock.uptimeMillis();
		canvas.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 40, 100));
		canvas.dispatchTouchEvent(touch(t + 20, MotionEvent.ACTION_MOVE, 120, 140));
		canvas.dispatchTouchEvent(touch(t + 40, MotionEvent.ACTION_MOVE, 200, 100));
		// Down, two moves and up at four points. The WKT handed on must start with LINESTRING( and
		// split on commas into exactly three parts.
		canvas.dispatchTouchEvent(touch(t + 60, MotionEvent.ACTION_UP, 280, 140));
		assertTrue(wkt[0], wkt[0].startsWith("LINESTRING(") && wkt[0].split(",").length == 3);
		assertEquals(null, canvas.getParent()); // paint mode left
		Bitmap bitmap = frame();
		int line = bitmap.getPixel(120, 140);
		// The line pixel must be high in red and green and low in blue; its exact shade is not
		// fixed.
		assertTrue(Integer.toHexString(line), Color.red(line) > 200 && Color.green(line) > 200 && Color.blue(line) < 120);
		int buffer = bitmap.getPixel(120, 155); // inside the buffer, beside the line
		// A pixel 15 px beside the line, inside the 5000-metre buffer, must differ from a far
		// pixel at (120, 400), showing the buffer is drawn.
		assertNotEquals(bitmap.getPixel(120, 400), buffer);
		map.deleteFreeHandOverlay();
	}

	@Test
	public void licenceCheckRefusesWithADialogThatFinishes() throws Exception {
		// A file that exists but holds only plain text, for the invalid-licence case.
		File refused = tmp.newFile("licence.dat");
		try (FileOutputStream out = new FileOutputStream(refused)) {
			out.write("licence request".getBytes("UTF-8"));
		}
		// Each case pairs a licence path with the dialog message expected: no path, a path to a
		// file never created, and the plain-text file.
		String[][] cases = { { null, "请配置许可文件路径！" },
				{ new File(tmp.getRoot(), "missing.dat").getPath(), "许可文件不存在！" },
				{ refused.getPath(), "许可文件无效！" } };
		for (String[] c : cases) {
			ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).create();
			// initLisence is called after create() but before start() and resume(), and the dialog
			// is read once the activity is resumed.
			controller.get().initLisence(c[0]);
			controller.start().resume();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(c[1], shadowOf(dialog).getMessage());
			// The activity must stay open until the positive button is pressed, then finish.
			assertFalse(controller.get().isFinishing());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle(0);
			assertTrue(c[1], controller.get().isFinishing());
		}
	}
}
