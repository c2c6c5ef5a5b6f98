/*
 * Robolectric tests of MapSurfaceView with no GL thread running. Removing a location layer queues
 * a render request and frees room for a new one. A zoom animation run to its end lands exactly on
 * its target. Text vertexes come out for a graphic that has a TextSymbol but no name.
 */
package com.zaltetia.android.maps.v3;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;

import com.zaltetia.android.maps.v3.animation.ZoomAnimation;
import com.zaltetia.android.maps.v3.geometry.GeoPoint;
import com.zaltetia.android.maps.v3.graphics.Graphic;
import com.zaltetia.android.maps.v3.graphics.GraphicRenderer;
import com.zaltetia.android.maps.v3.layers.MyLocationLayer;
import com.zaltetia.android.maps.v3.symbol.TextSymbol;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The OpenGL map surface's own rules; no GL thread runs here, so nothing is drawn. */
@RunWith(RobolectricTestRunner.class)
public class MapSurfaceViewTest {

	/**
	 * JUnit builds a fresh test instance per method, so each test gets its own surface; the
	 * activity is built but never created.
	 */
	private final MapSurfaceView surface = new MapSurfaceView(Robolectric.buildActivity(Activity.class).get(), null);

	@Test
	public void aRemovedLocationLayerMakesRoomForANewOneAndIsRedrawnAway() throws Exception {
		// The private handler is read by reflection so the test can see whether a render message
		// is queued.
		Field field = MapSurfaceView.class.getDeclaredField("handler");
		field.setAccessible(true);
		Handler handler = (Handler) field.get(surface);
		final int render = 1; // the message that asks the GL thread for a frame

		MyLocationLayer first = new MyLocationLayer();
		assertNotEquals(0, surface.addLayer(first));
		// Pending render messages are cleared first, so the following check proves that
		// removeLayer itself queued one.
		handler.removeMessages(render);
		surface.removeLayer(first);
		assertTrue(handler.hasMessages(render));
		assertNotEquals(0, surface.addLayer(new MyLocationLayer()));

		surface.clearLayers();
		assertNotEquals(0, surface.addLayer(new MyLocationLayer()));
		handler.removeMessages(render);
		// After this removal getLayers is empty, so 0 here removes the only layer.
		surface.removeLayer(0);
		assertTrue(handler.hasMessages(render));
		assertEquals(0, surface.getLayers().length);
	}

	@Test
	public void anAnimationEndsOnItsTarget() {
		// 30 frames a second are 33 ms apart, which do not make up a second exactly
		ZoomAnimation zoom = new ZoomAnimation(surface, 1f, (short) 30);
		zoom.startZoom(6);
		// run is called on the test thread, and the zoom must end within 0.001 of 6 despite the
		// uneven frame spacing.
		zoom.run();
		assertEquals(6, surface.getZoom(), 0.001);
	}

	@Test
	public void aTextSymbolIsPlacedWithoutAGraphicName() {
		RenderContext context = new RenderContext();
		context.setResolution(1);
		Graphic label = new Graphic(new GeoPoint(10, 20), new TextSymbol("北京", 14, Color.BLACK, null));
		// A non-null result at resolution 1 is the only thing checked.
		assertNotNull(GraphicRenderer.getInstance().getTextVertexes(label, context));
	}
}
