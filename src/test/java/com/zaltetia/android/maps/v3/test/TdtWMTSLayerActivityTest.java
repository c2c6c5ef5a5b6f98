package com.zaltetia.android.maps.v3.test;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zaltetia.android.maps.v3.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TdtWMTSLayerActivityTest {

	/** The stand-in's two tile fills (stubs/standin/TileService); mapsforge keeps tiles in 16 bits. */
	private static final int TILE_A = 0xFFD8E8F8, TILE_B = 0xFFF8ECD0;

	@Test
	public void screenDrawsTilesFromStandIn() throws Exception {
		StandIns.start();
		TdtWMTSLayerActivity activity = Robolectric.buildActivity(TdtWMTSLayerActivity.class).setup().get();
		View root = activity.getWindow().getDecorView();
		int tilePixels = 0;
		for (int i = 0; i < 100 && tilePixels == 0; i++) {
			// idleFor advances the looper's clock, while the sleep gives background work real time
			// to finish.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// Samples every fourth pixel in each direction, one pixel in sixteen.
			for (int y = 0; y < bitmap.getHeight(); y += 4) {
				for (int x = 0; x < bitmap.getWidth(); x += 4) {
					int pixel = bitmap.getPixel(x, y);
					if (near(pixel, TILE_A) || near(pixel, TILE_B)) {
						tilePixels++;
					}
				}
			}
		}
		assertTrue("no stand-in tile drawn", tilePixels > 0);
		assertEquals("8.0", ((TextView) activity.findViewById(R.id.zoomLevel)).getText().toString());
	}

	/**
	 * Compares all four bytes, alpha included, and allows a difference of up to 4 per channel. For
	 * example, 0xFFD8E8F8 and 0xFFD8E8FC are near (blue differs by 4), while 0xFFD8E8FD is not
	 * (blue differs by 5).
	 */
	private static boolean near(int pixel, int colour) {
		for (int shift = 0; shift < 32; shift += 8) {
			if (Math.abs(((pixel >> shift) & 0xFF) - ((colour >> shift) & 0xFF)) > 4) {
				return false;
			}
		}
		return true;
	}
}
