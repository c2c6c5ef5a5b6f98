/*
 * Wraps an Android Bitmap for use by map symbols. The package constructor redraws the source onto
 * a bitmap sized by MapUtils.nextPowerOfTwo, records the original size, then recycles the source.
 * clone copies the pixels into a new bitmap. The bitmap field is transient, so only width and
 * height survive serialization.
 */
package com.zaltetia.android.maps.v3.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.zaltetia.android.maps.v3.util.MapUtils;

import java.io.Serializable;

public final class BitmapDescriptor implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	BitmapDescriptor(Bitmap image) {

		if(image==null) return;

		height = image.getHeight();
		width = image.getWidth();

		// The fields keep the original size while the stored bitmap gets the size returned by
		// MapUtils.nextPowerOfTwo. The image is drawn unscaled at the top-left corner, so getWidth
		// and getHeight describe the drawn area, not the whole bitmap.
		int potWidth = MapUtils.nextPowerOfTwo(width);
		int potHeight = MapUtils.nextPowerOfTwo(height);

		bitmap = resample(image, potWidth, potHeight);

		// The caller's bitmap is recycled here, even if resampling failed, so it must not be used
		// after being passed in.
		if(!image.isRecycled()) {
			image.recycle();
			image = null;
		}
	}

	private BitmapDescriptor(Bitmap image, int width, int height) {
		this.bitmap = image;
		this.width = width;
		this.height = height;
	}

	private Bitmap resample(Bitmap image, int width, int height) {

		Bitmap result = null;
		try {
			Bitmap.Config config;
			// ARGB_8888 keeps transparency, while opaque images use the smaller RGB_565 format.
			if(image.hasAlpha()) {
				config = Bitmap.Config.ARGB_8888;
			}
			else {
				config = Bitmap.Config.RGB_565;
			}
			result = Bitmap.createBitmap(width, height, config);
			Canvas c = new Canvas(result);

			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setFilterBitmap(true);
			c.drawBitmap(image, 0, 0, p);
		}
		catch (Exception e) {
			// If an Exception is thrown during allocation or drawing, the descriptor holds a null
			// bitmap, and isRecycled then reports true.
			result = null;
		}

		return result;
	}

	@Override
	public BitmapDescriptor clone() {

		Bitmap newBitmap = null;
		if(bitmap!=null && !bitmap.isRecycled()) {
			Bitmap.Config config = bitmap.getConfig();
			// getConfig can return null, in which case ARGB_8888 is used. The copy keeps the
			// source's mutability.
			newBitmap = bitmap.copy(config != null ? config : Bitmap.Config.ARGB_8888, bitmap.isMutable());
		}

		return new BitmapDescriptor(newBitmap, width, height);
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public boolean isRecycled() {
		if(bitmap==null) return true;

		return bitmap.isRecycled();
	}

	public void recycle() {
		if(bitmap==null) return;
		
		if(!bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * Bitmaps are not serialized, so a deserialized descriptor has a null bitmap and reports
	 * itself as recycled.
	 */
	private transient Bitmap bitmap = null;
	private int height = 0;
	private int width = 0;

}
