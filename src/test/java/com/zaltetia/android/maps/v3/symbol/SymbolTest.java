/*
 * Checks that symbol clones keep equal values in separate objects: outlines, pictures and bitmaps.
 * It also checks that text symbols measure one line and several lines, that picture and text
 * symbols can be serialized, and that a cloned bitmap descriptor survives recycling of the
 * original. Native graphics give the bitmaps and text real pixel sizes.
 */
package com.zaltetia.android.maps.v3.symbol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;

import com.zaltetia.android.maps.v3.graphics.BitmapDescriptor;
import com.zaltetia.android.maps.v3.graphics.BitmapDescriptorFactory;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SymbolTest {

	@Test
	public void buildsClonesAndMeasures() throws Exception {
		SimpleLineSymbol line = new SimpleLineSymbol(Color.RED, 3f);
		SimpleMarkerSymbol marker = new SimpleMarkerSymbol(Color.BLUE, 12, SimpleMarkerSymbol.STYLE.CIRCLE).setOutline(line);
		SimpleMarkerSymbol markerCopy = (SimpleMarkerSymbol) marker.clone();
		// The clone's outline is a separate object with the same colour, so changing one marker's
		// outline leaves the other's alone.
		assertNotSame(line, markerCopy.getOutline());
		assertEquals(Color.RED, markerCopy.getOutline().getColor());

		SimpleFillSymbol fill = new SimpleFillSymbol(Color.GREEN, SimpleFillSymbol.STYLE.NULL);
		assertEquals(SimpleFillSymbol.STYLE.NULL, ((SimpleFillSymbol) fill.clone()).getStyle());

		Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		PictureMarkerSymbol picture = new PictureMarkerSymbol(BitmapDescriptorFactory.fromBitmap(bitmap));
		PictureMarkerSymbol pictureCopy = (PictureMarkerSymbol) picture.clone();
		// A picture marker's size comes from its bitmap: 20 wide and 10 high, kept by the clone.
		assertEquals(20f, pictureCopy.getWidth(), 0f);
		assertEquals(10f, pictureCopy.getHeight(), 0f);
		// The clone holds its own picture object, not the original's.
		assertNotSame(picture.getPicture(), pictureCopy.getPicture());
		PictureFillSymbol pictureFill = new PictureFillSymbol(BitmapDescriptorFactory.fromBitmap(bitmap), line);
		assertEquals(20, ((PictureFillSymbol) pictureFill.clone()).getPicture().getWidth());

		TextSymbol text = new TextSymbol("Beijing", 20, Color.BLACK, Typeface.DEFAULT);
		float oneLine = text.getWidth();
		// "Beijing" at size 20 must measure wider than 20 and taller than 10.
		assertTrue(oneLine > 20 && text.getHeight() > 10);
		// two lines: as wide as the longer, higher than one
		TextSymbol twoLines = new TextSymbol("Beijing\r\nHaidian District", 20, Color.BLACK, Typeface.DEFAULT);
		// "\r\n" splits the text into lines, so the width follows the longer second line and the
		// height covers two lines, more than 2 × 10.
		assertTrue(twoLines.getWidth() > oneLine && twoLines.getHeight() > 2 * 10);
		TextSymbol textCopy = (TextSymbol) twoLines.clone();
		assertEquals(twoLines.getText(), textCopy.getText());
		assertEquals(twoLines.getWidth(), textCopy.getWidth(), 0f);

		// symbols are Serializable, pictures and text too
		ObjectOutputStream out = new ObjectOutputStream(new ByteArrayOutputStream());
		// writeObject throws NotSerializableException when any reachable field is not
		// serializable, which fails the test here.
		out.writeObject(picture);
		out.writeObject(twoLines);
		// a clone keeps its own bitmap when the original is recycled
		BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, false));
		BitmapDescriptor iconCopy = icon.clone();
		// Recycling the original must not recycle the clone's bitmap.
		icon.recycle();
		assertFalse(iconCopy.isRecycled());
	}
}
