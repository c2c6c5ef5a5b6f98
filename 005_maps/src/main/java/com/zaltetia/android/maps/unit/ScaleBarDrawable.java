/*
 * Draws a map scale bar: a white-outlined black bar with end and middle ticks and a distance
 * label, whose length in pixels stands for a round distance in meters. The distance comes from a
 * fixed table indexed by the map view's zoom level and touch scale, and the map view's projection
 * turns it into a pixel width. draw caches the width, half width and label in fields and
 * recomputes them only when zoom or scale has changed. All shapes use fixed pixel offsets from the
 * canvas origin, inside a 300 by 22 intrinsic size.
 */
package com.zaltetia.android.maps.unit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.zaltetia.android.maps.MapView;
import com.zaltetia.android.maps.tiles.projection.LinearProjection;
import com.zaltetia.android.maps.tiles.projection.TileProjection;

public class ScaleBarDrawable extends Drawable {

	private Paint fillPaint = new Paint();
	private Paint borderPaint = new Paint();
	private Paint textPaint = new Paint();
	private Paint shadowPaint = new Paint();
	private MapView mapView;
	/**
	 * Cache keys: draw recomputes barWidth, halfBarWidth and label only when one of these differs
	 * from the map view's current value.
	 */
	private int zoomLevel = -1;
	private double scale = 1.0;
	private String label = "";
	private int barWidth = 100;
	private int halfBarWidth = 100;
	private TileProjection mapProjection;

	public void setAlpha(int alpha) {
	}

	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	// meters
	private static final int[] scaleSteps = {
			25000000,
			15000000,
			8000000,
			4000000,
			2000000,
			1000000,
			500000,
			250000,
			100000,
			50000,
			25000,
			15000,
			8000,
			4000,
			2000,
			1000,
			500,
			250,
			100,
			50
			};

	public ScaleBarDrawable(Context context, MapView mapView,
			TileProjection mapProjection) {
		this.mapView = mapView;
		this.mapProjection = mapProjection;
		this.fillPaint.setColor(context.getResources().getColor(
				android.R.color.black));
		this.borderPaint.setColor(context.getResources().getColor(
				android.R.color.white));
		this.textPaint.setColor(context.getResources().getColor(
				android.R.color.black));
		this.textPaint.setAntiAlias(true);
		this.textPaint.setTextSize(15.0f);
		this.shadowPaint.setColor(context.getResources().getColor(
				android.R.color.white));
		this.shadowPaint.setAntiAlias(true);
		this.shadowPaint.setTextSize(15.0f);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
	}

	@Override
	public void draw(Canvas canvas) {
		int offset = 7;
		int gap = 2;
		int barHeight = 4;
		int lineWidth = 1;
		int endLimbHeight = 15;
		int endLimbWidth = 4;
		int halfLimbHeight = 8;
		int halfLimbWidth = 4;
		if (zoomLevel != mapView.getZoomLevel()
				|| scale != mapView.touchScale) {
			zoomLevel = mapView.getZoomLevel();
			// For a LinearProjection the zoom count runs the other way, so it is mirrored around
			// 18 before indexing.
			if (mapProjection instanceof LinearProjection) 
				zoomLevel = 18 - zoomLevel;
			scale = mapView.touchScale;
			int zoom = zoomLevel + 1;
			long index;
			// Touch scale shifts the table index by whole steps, for example zoomLevel 10 with
			// scale 2.0 gives index 1 and zoom 12 (8000 m), while scale 0.5 gives index -1 and
			// zoom 10 (25000 m).
			if (scale > 1.0d)
				index = Math.round(scale) - 1;
			else
				index = -Math.round(1 / scale) + 1;

			zoom = zoom + (int) (index);
			zoom = Math.max(0, Math.min(19, zoom));
			int units = scaleSteps[zoom];

			// The meter distance is turned into screen pixels by the map view's projection at the
			// equator.
			barWidth = (int) mapView.getProjection()
					.metersToEquatorPixels(units);
			// Distances of 1000 m or more are shown in whole kilometres by integer division, so
			// 8000 gives "8 km" and 500 gives "500 m".
			if (units > 999)
				label = String.valueOf(units / 1000) + " km";
			else
				label = String.valueOf(units) + " m";

			halfBarWidth = barWidth / 2;
		}

		// bounding padding around scale
		canvas.drawRect(offset, 0, offset + barWidth + gap, barHeight,
				borderPaint);

		// end lines
		canvas.drawRect(offset, 0, offset + endLimbWidth, endLimbHeight,
				borderPaint);
		canvas.drawRect(offset + barWidth + gap - endLimbWidth, 0, offset + barWidth + gap,
				endLimbHeight, borderPaint);

		// middle
		canvas.drawRect(offset + halfBarWidth + gap - halfLimbWidth, 0,
				offset + halfBarWidth + gap,
				halfLimbHeight, borderPaint);
		
		
		canvas.drawRect(offset + lineWidth, lineWidth, offset + barWidth + gap
				- lineWidth, barHeight - lineWidth, fillPaint);
		canvas.drawRect(offset + lineWidth, lineWidth, offset + endLimbWidth
				- lineWidth, endLimbHeight - lineWidth, fillPaint);
		canvas.drawRect(offset + barWidth + gap - endLimbWidth + lineWidth,
				lineWidth, offset + barWidth + gap - lineWidth, endLimbHeight
						- lineWidth, fillPaint);
		canvas.drawRect(offset + halfBarWidth + gap - halfLimbWidth + lineWidth,
				lineWidth, offset + halfBarWidth + gap - lineWidth,
				halfLimbHeight - lineWidth, fillPaint);

		// The label is drawn in white one pixel up-left and down-right, then in black between
		// them, giving a halo that stays readable over map imagery.
		canvas.drawText(label, offset + 6, gap + textPaint.getTextSize()
				- lineWidth, shadowPaint);
		canvas.drawText(label, offset + 8, gap + textPaint.getTextSize()
				+ lineWidth, shadowPaint);
		canvas.drawText(label, offset + 7, gap + textPaint.getTextSize(),
				textPaint);
	}

	@Override
	public int getIntrinsicHeight() {
		return 22;
	}

	@Override
	public int getIntrinsicWidth() {
		return 300;
	}

}
