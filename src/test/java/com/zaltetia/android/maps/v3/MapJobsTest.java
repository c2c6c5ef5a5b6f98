package com.zaltetia.android.maps.v3;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zaltetia.android.maps.v3.geometry.Envelope;
import com.zaltetia.android.maps.v3.geometry.GeoPoint;
import com.zaltetia.android.maps.v3.graphics.BitmapDescriptorFactory;
import com.zaltetia.android.maps.v3.graphics.Circle;
import com.zaltetia.android.maps.v3.graphics.Graphic;
import com.zaltetia.android.maps.v3.graphics.Marker;
import com.zaltetia.android.maps.v3.graphics.Polygon;
import com.zaltetia.android.maps.v3.graphics.Polyline;
import com.zaltetia.android.maps.v3.graphics.Text;
import com.zaltetia.android.maps.v3.layers.GraphicsLayer;
import com.zaltetia.android.maps.v3.layers.LayerDelegate;
import com.zaltetia.android.maps.v3.layers.MyLocationLayer;
import com.zaltetia.android.maps.v3.layers.UIGraphicsLayer;
import com.zaltetia.android.maps.v3.layers.ogc.WMTSLayer;
import com.zaltetia.android.maps.v3.layers.ogc.WMTSLayerInfo;
import com.zaltetia.android.maps.v3.symbol.SimpleLineSymbol;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the v3 map does, on a map over the stand-in WMTS tiles, at zoom 8 around 116.4, 39.9. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapJobsTest {
	/** The stand-in's two tile fills (stubs/standin/TileService); mapsforge keeps tiles in 16 bits. */
	static final int TILE_A = 0xFFD8E8F8, TILE_B = 0xFFF8ECD0;
	static final GeoPoint BEIJING = new GeoPoint(116.4, 39.9);

	Activity activity;
	MapView mapView;
	EzMap map;

	/** Opens the map; licence is null, a path or an InputStream, handed to initLicenseAsDevelopement. */
	void open(boolean grid, Object licence) throws Exception {
		StandIns.start();
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
		activity = controller.get();
		mapView = new MapView(activity);
		if (licence instanceof String) {
			mapView.initLicenseAsDevelopement((String) licence);
		} else if (licence != null) {
			mapView.initLicenseAsDevelopement((java.io.InputStream) licence);
		}
		mapView.setGridLayerVisible(grid);
		activity.setContentView(mapView);
		mapView.onCreate(activity.getApplication(), null);
		map = mapView.getMap();
		map.addLayer(vec("jobs.cache", activity.getCacheDir().getAbsolutePath()));
		map.centerAt(BEIJING, false);
		map.zoomTo(8, false);
		// Shown only now, as a screen sets its map up in onCreate.
		controller.start().resume().visible();
		await("map laid out", () -> mapView.mapViewProjection.fromPixels(1, 1) != null);
	}

	/** The stand-in's WMTS layer vec, cached in the named file of the work folder. */
	static WMTSLayer vec(String cache, String workDirectory) {
		WMTSLayerInfo info = new WMTSLayerInfo();
		info.setVersion("1.0.0");
		info.setFormat("tiles");
		info.setLayerName("vec");
		info.setStyle("default");
		info.setTileMatrixSet("c");
		return new WMTSLayer("http://t0.tianditu.com/vec_c/wmts", info, cache, workDirectory);
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Polls the condition for up to 10 s, letting the main looper and mapsforge's threads run. */
	static void await(String what, BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			idle(100);
			Thread.sleep(100);
		}
		assertTrue(what, condition.getAsBoolean());
	}

	Bitmap shot() {
		Bitmap bitmap = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
		mapView.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Counts pixels near colour (per channel within 12) on a 2-pixel raster, in the box around (x, y) of radius r. */
	static int count(Bitmap bitmap, int colour, int x, int y, int r) {
		int n = 0;
		for (int j = Math.max(0, y - r); j < Math.min(bitmap.getHeight(), y + r); j += 2) {
			for (int i = Math.max(0, x - r); i < Math.min(bitmap.getWidth(), x + r); i += 2) {
				int pixel = bitmap.getPixel(i, j);
				boolean near = true;
				for (int shift = 0; shift < 32; shift += 8) {
					near &= Math.abs(((pixel >> shift) & 0xFF) - ((colour >> shift) & 0xFF)) <= 12;
				}
				n += near ? 1 : 0;
			}
		}
		return n;
	}

	int tilePixels() {
		Bitmap bitmap = shot();
		int r = Math.max(bitmap.getWidth(), bitmap.getHeight());
		return count(bitmap, TILE_A, 0, 0, r) + count(bitmap, TILE_B, 0, 0, r);
	}

	/** Dispatches a touch to the map view, at (x, y) in its own coordinates. */
	void touch(long downTime, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		mapView.dispatchTouchEvent(event);
		event.recycle();
	}

	void tap(float x, float y) {
		long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, x, y);
		idle(50);
		touch(down, MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * A drag that leaves the touch slop at once (so it is no long press), then goes on at about
	 * 33 px/s: a faster one flings, and the fling's animation needs real frames.
	 */
	void drag(float x0, float y0, float x1, float y1) {
		long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, x0, y0);
		int steps = (int) (Math.hypot(x1 - x0, y1 - y0) / 5);
		for (int i = 4; i <= steps; i++) {
			idle(i == 4 ? 50 : 150);
			touch(down, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
		}
		idle(150);
		touch(down, MotionEvent.ACTION_UP, x1, y1);
		idle(400);
	}

	/** Two fingers at (x, y ± span/2) moving apart to (x, y ± toSpan/2); a pinch must span 27 mm to count. */
	void pinch(float x, float y, float span, float toSpan) {
		long down = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[2];
		for (int i = 0; i < 2; i++) {
			fingers[i] = new MotionEvent.PointerProperties();
			fingers[i].id = i;
			fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
		}
		int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		int pointerUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		int[] actions = {MotionEvent.ACTION_DOWN, pointerDown, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, pointerUp, MotionEvent.ACTION_UP};
		for (int step = 0; step < actions.length; step++) {
			float half = (span + (toSpan - span) * Math.max(0, Math.min(4, step - 1)) / 4) / 2;
			int count = step == 0 || step == actions.length - 1 ? 1 : 2;
			MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
			for (int i = 0; i < count; i++) {
				at[i] = new MotionEvent.PointerCoords();
				at[i].x = x;
				at[i].y = y + (i == 0 ? -half : half);
				at[i].pressure = 1;
				at[i].size = 1;
			}
			MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), actions[step], count, fingers,
					at, 0, 0, 1, 1, 0, 0, 0, 0);
			mapView.dispatchTouchEvent(event);
			event.recycle();
			// The fingers rest before they lift, so no fling follows.
			idle(step == 5 ? 200 : 20);
		}
		idle(400);
	}

	static void assertNear(GeoPoint expected, GeoPoint actual, double tolerance) {
		assertNotNull(actual);
		assertEquals(expected.getX(), actual.getX(), tolerance);
		assertEquals(expected.getY(), actual.getY(), tolerance);
	}

	/** Layers, centre, zoom, extent, min/max zoom, point conversion, scale, screenshot, listeners. */
	@Test
	public void mapControl() throws Exception {
		open(false, null);
		await("stand-in tiles drawn", () -> tilePixels() > 0);
		List<Float> zooms = new ArrayList<>();
		map.setOnMapChangeListener((centre, zoom, rotate, tilt) -> zooms.add(zoom));

		GraphicsLayer graphics = new GraphicsLayer();
		assertEquals(2, map.addLayer(graphics));
		assertEquals(graphics, map.getLayerById(graphics.getID()));
		map.removeLayer(graphics);
		assertEquals(1, map.getLayers().length);

		map.zoomIn();
		idle(100);
		assertEquals(9f, map.getZoom(), 0);
		assertTrue(zooms.contains(9f));
		map.setMaxZoomLevel(10);
		map.zoomTo(15, false);
		assertEquals(10f, map.getZoom(), 0);
		map.setMinZoomLevel(6);
		map.zoomTo(2, false);
		assertEquals(6f, map.getZoom(), 0);

		// The centre sits in the middle of the view, and screen and map points convert both ways.
		map.zoomTo(8, false);
		PointF centre = map.toScreenPoint(BEIJING);
		assertEquals(map.getScreenWidth() / 2f, centre.x, 1);
		assertEquals(map.getScreenHeight() / 2f, centre.y, 1);
		assertNear(new GeoPoint(116.4, 39.9), map.toMapPoint(new Point((int) centre.x, (int) centre.y)), 0.01);

		// Scale is metres of ground per centimetre of screen: resolution × dpi / 2.54.
		double dpi = activity.getResources().getDisplayMetrics().xdpi;
		assertEquals(map.getResolution() * dpi / 2.54, map.getScale(), 1e-6);
		assertTrue(map.getResolution() > 400 && map.getResolution() < 500);

		// setExtent centres on the box and zooms so that it fits.
		map.setExtent(new Envelope(120.0, 30.0, 121.0, 31.0));
		idle(100);
		assertNear(new GeoPoint(120.5, 30.5), map.getCenter(), 0.01);
		assertTrue(map.getEnvelopeOfVisibleMap().contain(new Envelope(120.0, 30.0, 121.0, 31.0)));

		Bitmap[] screenShot = new Bitmap[1];
		await("screenshot shows tiles", () -> {
			map.getMapScreenShot(bm -> screenShot[0] = bm);
			int r = screenShot[0].getWidth();
			return count(screenShot[0], TILE_A, 0, 0, r) + count(screenShot[0], TILE_B, 0, 0, r) > 0;
		});
	}

	/** The stand-in refuses every licence (path, stream); the map shows why and keeps working. */
	@Test
	public void licenceRefusedMapKeepsWorking() throws Exception {
		File licence = File.createTempFile("jobs", ".lic");
		try (FileOutputStream out = new FileOutputStream(licence)) {
			out.write("<license/>".getBytes("UTF-8"));
		}
		open(false, licence.getAbsolutePath());
		assertTrue(mapView.licenseWaterMaker.isShown());
		assertTrue(mapView.licenseWaterMaker.getText().toString().contains("licence refused"));
		await("stand-in tiles drawn behind the licence message", () -> tilePixels() > 0);

		open(false, new ByteArrayInputStream("<license/>".getBytes("UTF-8")));
		assertTrue(mapView.licenseWaterMaker.getText().toString().contains("licence refused"));
		map.zoomTo(9, false);
		assertEquals(9f, map.getZoom(), 0);
	}

	/** Error path: an empty licence path is refused before any file is read. */
	@Test
	public void emptyLicencePath() throws Exception {
		open(false, "");
		TextView message = mapView.licenseWaterMaker;
		assertTrue(message.isShown());
		assertTrue(message.getText().toString().contains("许可文件路径为空"));
		assertFalse(mapView.isLicenseOk);
	}

	/** Marker, Polyline, Polygon, Circle and Text drawn; a click reaches the listener; remove by id. */
	@Test
	public void graphicsLayer() throws Exception {
		open(false, null);
		GraphicsLayer layer = new GraphicsLayer();
		// a tap before the layer's first drawing finds nothing
		layer.setOnGraphicClickListener(graphic -> {});
		assertFalse(layer.onSingleTap(BEIJING, new PointF(1, 1)));
		map.addLayer(layer);
		int cx = map.getScreenWidth() / 2, cy = map.getScreenHeight() / 2;
		Bitmap icon = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		icon.eraseColor(0xFFFF00FF);
		Marker marker = new Marker(map.toMapPoint(new Point(cx - 80, cy - 80)), BitmapDescriptorFactory.fromBitmap(icon));
		layer.addGraphic(marker);
		layer.addGraphic(new Polyline(new GeoPoint[] {map.toMapPoint(new Point(cx - 100, cy + 60)),
				map.toMapPoint(new Point(cx + 100, cy + 60))}, 0xFFFF0000, 6));
		layer.addGraphic(new Polygon(new GeoPoint[] {map.toMapPoint(new Point(cx + 60, cy - 100)),
				map.toMapPoint(new Point(cx + 100, cy - 100)), map.toMapPoint(new Point(cx + 100, cy - 60)),
				map.toMapPoint(new Point(cx + 60, cy - 60))}, 0xFF00C000));
		layer.addGraphic(new Circle(map.toMapPoint(new Point(cx - 80, cy + 130)), 0.1, 0xFF0000FF));
		layer.addGraphic(new Text(map.toMapPoint(new Point(cx + 60, cy + 120)), "WWW", 30, 0xFF804000, 0, 0));
		map.refreshMap();
		await("marker drawn", () -> count(shot(), 0xFFFF00FF, cx - 80, cy - 80, 14) > 20);
		// mapsforge draws on its own thread: a shot may fall between two frames
		await("polyline", () -> count(shot(), 0xFFFF0000, cx, cy + 60, 8) > 10);
		await("polygon", () -> count(shot(), 0xFF00C000, cx + 80, cy - 80, 15) > 40);
		await("circle", () -> count(shot(), 0xFF0000FF, cx - 80, cy + 130, 10) > 20);
		await("text", () -> count(shot(), 0xFF804000, cx + 100, cy + 140, 50) > 10);

		Graphic[] clicked = new Graphic[1];
		layer.setOnGraphicClickListener(graphic -> clicked[0] = graphic);
		tap(cx - 80, cy - 80);
		idle(400);
		assertEquals(marker, clicked[0]);

		layer.removeGraphicById(marker.getId());
		assertEquals(4, layer.getGraphics().size());
		map.refreshMap();
		await("marker gone", () -> count(shot(), 0xFFFF00FF, cx - 80, cy - 80, 14) == 0);

		// a layer that comes with over 100 graphics has them picked on a worker, which passes over
		// one without a geometry
		GraphicsLayer many = new GraphicsLayer();
		many.addGraphic(new Graphic(null, new SimpleLineSymbol(0xFF00FFFF, 6)));
		GeoPoint[] line = {map.toMapPoint(new Point(cx - 100, cy - 20)), map.toMapPoint(new Point(cx + 100, cy + 20))};
		for (int i = 0; i < 120; i++)
			many.addGraphic(new Polyline(line, 0xFF00FFFF, 6));
		map.addLayer(many);
		await("many lines", () -> count(shot(), 0xFF00FFFF, cx - 90, cy - 18, 8) > 10);
	}

	/** Opens the map with a drawing layer whose finished shapes' WKT go to drawn. */
	UIGraphicsLayer drawingLayer(List<String> drawn) throws Exception {
		open(false, null);
		UIGraphicsLayer layer = new UIGraphicsLayer(mapView);
		map.addLayer(layer);
		layer.setOnPaintFinishedListener((wkt, radius) -> drawn.add(wkt));
		return layer;
	}

	/** Each drawing mode hands the drawn geometry to OnPaintFinishedListener. */
	@Test
	public void drawingByTapAndFinger() throws Exception {
		List<String> drawn = new ArrayList<>();
		UIGraphicsLayer layer = drawingLayer(drawn);
		int cx = map.getScreenWidth() / 2, cy = map.getScreenHeight() / 2;
		int[][] taps = {{cx - 60, cy + 60}, {cx + 60, cy + 60}, {cx + 60, cy + 120}};
		UIGraphicsLayer.MODE[] modes = {UIGraphicsLayer.MODE.DRAW_POINT, UIGraphicsLayer.MODE.DRAW_POLYLINE,
				UIGraphicsLayer.MODE.DRAW_POLYGON, UIGraphicsLayer.MODE.DRAW_CIRCLE, UIGraphicsLayer.MODE.DRAW_ENVELOPE};
		int[] tapsPerMode = {1, 3, 3, 2, 2};
		// A circle comes back as the polygon that approximates it, an envelope as its rectangle.
		String[] kinds = {"POINT", "LINESTRING", "POLYGON", "POLYGON", "POLYGON"};
		for (int m = 0; m < modes.length; m++) {
			layer.beginDraw(modes[m]);
			for (int t = 0; t < tapsPerMode[m]; t++) {
				tap(taps[t][0], taps[t][1]);
				idle(400);
			}
			layer.endDraw(true);
			assertEquals(m + 1, drawn.size());
			assertTrue(drawn.get(m), drawn.get(m).startsWith(kinds[m]));
		}
		GeoPoint tapped = map.toMapPoint(new Point(taps[0][0], taps[0][1]));
		String[] xy = drawn.get(0).replaceAll("[^0-9. ]", "").trim().split(" +");
		assertNear(tapped, new GeoPoint(Double.parseDouble(xy[0]), Double.parseDouble(xy[1])), 0.01);

		// A finger stroke on the drawing overlay ends as a line.
		layer.beginDraw(UIGraphicsLayer.MODE.DRAW_PAINT);
		idle(100);
		drag(cx - 100, cy + 80, cx + 100, cy + 140);
		layer.endDraw(false);
		assertTrue(drawn.get(5), drawn.get(5).startsWith("LINESTRING"));
	}

	/** endDraw(false) keeps the finished shape on the layer; the next drawing starts a new one. */
	@Test
	public void keptShapeAndNextDrawing() throws Exception {
		List<String> drawn = new ArrayList<>();
		UIGraphicsLayer layer = drawingLayer(drawn);
		int cx = map.getScreenWidth() / 2, cy = map.getScreenHeight() / 2;
		UIGraphicsLayer.MODE[] modes = {UIGraphicsLayer.MODE.DRAW_POINT, UIGraphicsLayer.MODE.DRAW_POLYGON,
				UIGraphicsLayer.MODE.DRAW_CIRCLE};
		int[][][] taps = {{{cx - 60, cy + 60}}, {{cx + 60, cy + 60}, {cx + 60, cy + 120}, {cx, cy + 120}},
				{{cx - 60, cy - 60}, {cx, cy - 60}}};
		for (int m = 0; m < modes.length; m++) {
			layer.beginDraw(modes[m]);
			for (int[] t : taps[m]) {
				tap(t[0], t[1]);
				idle(400);
			}
			layer.endDraw(false);
		}
		// the polygon has its own three corners (the ring closed in WKT), the point stays, and the
		// circle after the kept polygon starts at its own centre
		assertEquals(4, drawn.get(1).split(",").length);
		assertTrue(drawn.get(0), layer.getGraphics().get(0).getGeometry() instanceof GeoPoint);
		assertTrue(drawn.get(2), drawn.get(2).startsWith("POLYGON"));
	}

	/** Status of each layer reaches the map's OnStatusChangeListener: loaded, and failed on a bad work folder. */
	@Test
	public void layerStatus() throws Exception {
		open(false, null);
		List<EzMap.OnStatusChangeListener.STATUS> statuses = new ArrayList<>();
		mapView.setOnStatusChangeListener(statuses::add);
		map.addLayer(vec("status.cache", activity.getCacheDir().getAbsolutePath()));
		map.addLayer(vec("failed.cache", new File(File.createTempFile("status", ".file"), "work").getAbsolutePath()));
		assertEquals(List.of(EzMap.OnStatusChangeListener.STATUS.LAYER_LOADED,
				EzMap.OnStatusChangeListener.STATUS.LAYER_LOADING_FAILED), statuses);
	}

	/** Zoomed out until the view reaches past the world, and back in: the map draws tiles again. */
	@Test
	public void zoomOutPastTheWorld() throws Exception {
		open(false, null);
		map.zoomTo(1, false);
		idle(100);
		Thread.sleep(1000);
		map.zoomTo(8, false);
		await("tiles drawn back at zoom 8", () -> tilePixels() > shot().getWidth());
	}

	/** The info window shows a view, or the default info view, above a point, follows the map and hides. */
	@Test
	public void infoWindow() throws Exception {
		open(false, null);
		int cx = map.getScreenWidth() / 2, cy = map.getScreenHeight() / 2;
		GeoPoint point = map.toMapPoint(new Point(cx + 40, cy + 100));
		InfoWindow window = map.getInfoWindow();
		TextView content = new TextView(activity);
		content.setText("here");
		window.show(point, content);
		idle(100);
		assertTrue(window.isShowing());
		assertEquals(cx + 40, content.getLeft() + content.getWidth() / 2, 2);
		assertEquals(cy + 100, content.getBottom(), 2);

		map.centerAt(map.toMapPoint(new Point(cx + 40, cy)), false);
		idle(100);
		assertEquals(cx, content.getLeft() + content.getWidth() / 2, 2);

		InfoWindow.DefaultInfoView info = new InfoWindow.DefaultInfoView(activity);
		info.setTitle("title");
		info.setSnippet("snippet");
		window.show(point, info);
		idle(100);
		assertNotNull("infowindow_bg", info.getBackground());
		assertEquals(null, content.getParent());
		assertTrue(info.isShown());
		window.hide();
		assertFalse(window.isShowing());
	}

	/** Shows the picker at the point with a w x h pin of the colour anchored at its bottom centre and the view. */
	void showPicker(GeoPoint point, int w, int h, int colour, TextView view, EzMap.PointPickerViewPosition position) {
		Bitmap pin = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		pin.eraseColor(colour);
		map.setPointPickerDrawable(new BitmapDrawable(activity.getResources(), pin), 0.5f, 1f);
		map.setPointPickerView(view, position);
		map.setPointPickerVisible(true, point);
		idle(100);
		assertNear(point, map.getPositionOfPointPicker(), 0.02);
	}

	/** The point picker shows at a point, with its own drawable and view, and reports clicks. */
	@Test
	public void pointPicker() throws Exception {
		open(false, null);
		int cx = map.getScreenWidth() / 2, cy = map.getScreenHeight() / 2;
		GeoPoint point = map.toMapPoint(new Point(cx + 50, cy + 100));
		map.setPointPickerVisible(true, point);
		idle(100);
		assertNear(point, map.getPositionOfPointPicker(), 0.02);
		assertTrue(mapView.pointPicker.getTop() < cy + 100 - 20);

		// with the view on the right, the pin's bottom centre sits on the point
		TextView label = new TextView(activity);
		label.setText("pick");
		showPicker(point, 20, 40, 0xFFA000A0, label, EzMap.PointPickerViewPosition.RIGHT);
		Bitmap shot = shot();
		assertTrue(count(shot, 0xFFA000A0, cx + 50, cy + 80, 8) > 20);
		assertEquals(0, count(shot, 0xFFA000A0, cx + 50, cy + 110, 8));

		showPicker(point, 30, 30, 0xFF00A0A0, label, EzMap.PointPickerViewPosition.BOTTOM);
		assertTrue(label.isShown());
		assertTrue(count(shot(), 0xFF00A0A0, cx + 50, cy + 85, 10) > 20);

		GeoPoint[] clicked = new GeoPoint[1];
		map.setOnPointPickerClickListener(position -> clicked[0] = position);
		tap(cx + 50, cy + 85);
		idle(400);
		assertNear(point, clicked[0], 0.02);
	}

	/** A handed-in location moves the marker; FOLLOWING mode also moves the map. */
	@Test
	public void myLocation() throws Exception {
		open(false, null);
		MyLocationLayer layer = new MyLocationLayer();
		map.addLayer(layer);
		Location location = new Location("test");
		location.setLongitude(116.6);
		location.setLatitude(40.0);
		location.setAccuracy(2000);
		layer.setLocation(location);
		assertNear(new GeoPoint(116.6, 40.0), (GeoPoint) layer.getGraphics().get(1).getGeometry(), 1e-9);
		assertNear(BEIJING, map.getCenter(), 1e-9);

		layer.setMode(MyLocationLayer.LocationMode.FOLLOWING);
		location.setLongitude(116.8);
		location.setLatitude(40.1);
		layer.setLocation(location);
		assertEquals(2, layer.getGraphics().size());
		assertNear(new GeoPoint(116.8, 40.1), (GeoPoint) layer.getGraphics().get(1).getGeometry(), 1e-9);
		await("map follows the location", () -> Math.abs(map.getCenter().getX() - 116.8) < 1e-6
				&& Math.abs(map.getCenter().getY() - 40.1) < 1e-6);
	}

	/** Pan, tap, double-tap zoom, long press; pannable and scalable switched off. */
	@Test
	public void gestures() throws Exception {
		open(false, null);
		int cx = map.getScreenWidth() / 2, cy = map.getScreenHeight() / 2;
		GeoPoint[] clicks = new GeoPoint[3];
		map.setOnMapClickListener(centre -> clicks[0] = centre);
		map.setOnMapDoubleClickListener(centre -> clicks[1] = centre);
		map.setOnMapLongClickListener(centre -> clicks[2] = centre);

		drag(cx, cy + 100, cx + 100, cy + 100);
		assertEquals(BEIJING.getX() - map.getCenter().getX(), 100 * 360.0 / (256 << 8), 0.05);
		// Screen points convert through the frame buffer's position, which mapsforge's thread updates.
		await("frame redrawn", () -> Math.abs(map.toMapPoint(new Point(cx, cy)).getX() - map.getCenter().getX()) < 0.01);

		GeoPoint target = map.toMapPoint(new Point(cx + 50, cy + 100));
		tap(cx + 50, cy + 100);
		idle(400);
		assertNear(target, clicks[0], 0.01);

		tap(cx + 50, cy + 100);
		idle(100);
		tap(cx + 50, cy + 100);
		idle(400);
		assertNotNull(clicks[1]);
		assertEquals(9f, map.getZoom(), 0);

		long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, cx - 50, cy + 100);
		idle(800);
		touch(down, MotionEvent.ACTION_UP, cx - 50, cy + 100);
		assertNotNull(clicks[2]);

		pinch(cx, cy, 180, 380);
		assertEquals(10f, map.getZoom(), 0);

		map.setPannableByGesture(false);
		map.setScalableByGesture(false);
		GeoPoint centre = map.getCenter();
		drag(cx, cy + 100, cx + 100, cy + 100);
		pinch(cx, cy, 180, 380);
		assertNear(centre, map.getCenter(), 1e-9);
		assertEquals(10f, map.getZoom(), 0);
	}

	/** The grid stays above the layers after one is hidden and shown, and after removeAll and a new layer. */
	@Test
	public void gridKeptThroughRebuilds() throws Exception {
		open(true, null);
		org.mapsforge.map.layer.Layers engine = mapView.mapsforgeMapView.getLayerManager().getLayers();
		map.getLayer(0).setVisible(false);
		idle(600);
		map.getLayer(0).setVisible(true);
		idle(600);
		for (int round = 0; round < 2; round++) {
			assertEquals(3, engine.size());
			assertEquals(LayerDelegate.getMapsforgeLayer(map.getLayer(0)), engine.get(0));
			assertEquals(mapView.tileGridLayer, engine.get(2));
			map.removeAll();
			map.addLayer(vec("grid.cache", activity.getCacheDir().getAbsolutePath()));
		}
	}

	/** The grid layer on and off; zoom controls, scale bar and FPS counter shown and hidden. */
	@Test
	public void gridAndControls() throws Exception {
		open(true, null);
		assertTrue(mapView.mapsforgeMapView.getLayerManager().getLayers().contains(mapView.tileGridLayer));
		open(false, null);
		assertFalse(mapView.mapsforgeMapView.getLayerManager().getLayers().contains(mapView.tileGridLayer));

		org.mapsforge.map.android.view.MapView view = mapView.mapsforgeMapView;
		assertTrue(view.getMapZoomControls().isShown());
		map.setZoomControlsVisible(false);
		assertFalse(view.getMapZoomControls().isShown());
		map.setZoomControlsVisible(true);
		assertTrue(view.getMapZoomControls().isShown());

		assertTrue(view.getMapScaleBar().isVisible());
		map.setScaleViewVisible(false);
		assertFalse(view.getMapScaleBar().isVisible());

		assertFalse(view.getFpsCounter().isVisible());
		map.setFpsCounterVisible(true);
		assertTrue(view.getFpsCounter().isVisible());
	}
}
