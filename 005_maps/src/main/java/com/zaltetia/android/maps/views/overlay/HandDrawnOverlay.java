/*
 * Draws a list of GeoPoints as marker icons, as an open polyline or as a filled polygon, chosen
 * once by the mode given at construction. The list is kept by reference, so points the caller
 * adds, or that the rollBack methods remove, show up at the next draw. Each draw projects every
 * point to screen pixels through the map's current projection and places the shared icon at each
 * vertex unless the icons are hidden. In line and polygon modes it also builds one Path, painted
 * with a single Paint whose style the mode chose.
 */
package com.zaltetia.android.maps.views.overlay;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.zaltetia.android.maps.MapView;
import com.zaltetia.android.maps.unit.GeoPoint;
import com.zaltetia.android.maps.unit.Ut;

import java.util.List;

public class HandDrawnOverlay extends Overlay {

	private boolean drawableHidden = false;

	private List<GeoPoint> points;

	private Drawable icon;

	private Paint paint;

	private Path path;

	private Point point;

	/**
	 * Only the three HandDrawnType values have any effect on drawing; any other mode draws
	 * nothing.
	 */
	private int mode = HandDrawnType.POLYLINE_MODE;

	private MapView.Projection projection;
	
	public HandDrawnOverlay(List<GeoPoint> list, int mode) {
		this.points = list;
		this.mode = mode;

		this.point = new Point();
		this.paint = new Paint();
		this.icon = Ut.getDrawable("/assets/ic_locate.png");

		paint.setAntiAlias(true);

		paint.setStrokeWidth(3.0f);
		// Only the line and polygon modes get a Path. In point mode path stays null, which is fine
		// because drawPoints draws icons only.
		switch (mode) {
			case HandDrawnType.POLYLINE_MODE : {
				path = new Path();

				paint.setStyle(Paint.Style.STROKE);
				break;
			}
			case HandDrawnType.POLYGON_MODE : {
				path = new Path();

				// Fill and stroke, so the enclosed area is painted as well as its outline.
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				break;
			}
			case HandDrawnType.POINT_MODE:
				break;
		}
	}
	
    @Override
    public void draw(final Canvas canvas, final MapView mapView, boolean shadow) {
        super.draw(canvas, mapView, shadow);

        int pointCount = this.points.size();
        // An empty list draws nothing, and the drawing methods below rely on this check when they
        // read points.get(0).
        if (pointCount > 0) {
        	// Bounds are reset on every draw, so a drawable given through setDrawable is anchored
        	// as well.
        	this.icon = centerDrawable(this.icon);
        	// Read once per draw and shared with the helper methods through the field.
        	projection = mapView.getProjection();
        	switch (mode) {
    			case HandDrawnType.POINT_MODE : {
    				drawPoints(pointCount, canvas, shadow);
    				break;
    			}
    			case HandDrawnType.POLYLINE_MODE : {
    				drawPolyline(pointCount, canvas, shadow);
    				break;
    			}
    			case HandDrawnType.POLYGON_MODE : {
    				drawPolygon(pointCount, canvas, shadow, mapView);
    				break;
    			}
        	}
        }
    }

    /**
     * Draw Points
     * @param size
     * @param canvas
     */
    private void drawPoints(int size, Canvas canvas, boolean shadow) {
        for (int i = 0; i < size; i++) {
            projection.toPixels(points.get(i), this.point);

            this.drawAt(canvas, this.icon, this.point.x, this.point.y, shadow);
        }
    }
    
	/**
	 * Draw Polyline
	 * @param size the size of points
	 * @param canvas onDraw arg
	 */
	private void drawPolyline(int size, Canvas canvas, boolean shadow) {
		// The path is reused across draws, so it is reset before it is rebuilt.
		path.reset();
		projection.toPixels(this.points.get(0), this.point);
		drawVertex(canvas, point.x, point.y, shadow);
		path.moveTo(point.x, point.y);

		for (int i = 1; i < size; i++) {
			projection.toPixels(this.points.get(i), this.point);

			drawVertex(canvas, point.x, point.y, shadow);
			path.lineTo(point.x, point.y);
		}
		// Painted after the loop, so the line lies over the vertex icons.
		canvas.drawPath(path, this.paint);
	}
	
	/**
	 * Draw Polygon
	 * @param size the size of points
	 * @param canvas onDraw arg
	 */
	private void drawPolygon(int size, Canvas canvas, boolean shadow, MapView mapView) {
		path.reset();

		// Each branch builds the same path the general loop would: one point gives a lone moveTo
		// with nothing to fill, and two points give a single segment.
		if (size < 2) {
			projection.toPixels(this.points.get(0), this.point);
			drawVertex(canvas, point.x, point.y, shadow);
			path.moveTo(point.x, point.y);
		} else if (size < 3) {
			projection.toPixels(this.points.get(0), this.point);
			drawVertex(canvas, point.x, point.y, shadow);
			path.moveTo(point.x, point.y);
			projection.toPixels(this.points.get(1), this.point);
			drawVertex(canvas, point.x, point.y, shadow);
			path.lineTo(point.x, point.y);
		} else {
			projection.toPixels(this.points.get(0), this.point);
			drawVertex(canvas, point.x, point.y, shadow);
			path.moveTo(point.x, point.y);

			for (int i = 1; i < size; i++) {
				projection.toPixels(this.points.get(i), this.point);
				
				drawVertex(canvas, point.x, point.y, shadow);
				path.lineTo(point.x, point.y);
			}
		}

		// The path is never closed, so the fill treats the outline as closed while the stroke
		// leaves the last-to-first edge undrawn.
		canvas.drawPath(path, paint);
	}
	
	private void drawVertex(Canvas canvas, int screenXPoint, int screenYPoint, boolean shadow) {
		if (!drawableHidden) {
			drawAt(canvas, this.icon, screenXPoint, screenYPoint, shadow);
		}
	}
	
	public void rollBack1Point() {
		int length = points.size();
		// Drops the newest point; on an empty list nothing happens.
		if (length > 0) points.remove(length - 1);
	}
	
	public void rollBackAll() {
		// Every element is contained in the list itself, so removeAll leaves it empty. The
		// caller's list is the same object and is emptied too.
		points.removeAll(points);
	}
	
	public void setStrokeWidth(float width) {
		this.paint.setStrokeWidth(width);
	}

	public void setStrokeColor(int color) {
		this.paint.setColor(color);
	}

	/**
	 * A null drawable is ignored; any other drawable replaces the icon and also shows the vertices
	 * again.
	 */
	public void setDrawable(Drawable drawable) {
		if (drawable != null) {
			drawableHidden = false;
			icon = drawable;
		}
	}
	
	public void setDrawableHide() {
		drawableHidden = true;
	}

	public void setDrawableDisplay() {
		drawableHidden = false;
	}
	
	public List<GeoPoint> getList() {
		return this.points;
	}
	
	public int getHandDrawnMode() {
		return mode;
	}

	/**
	 * Sets the given drawable's bounds the way centerDrawable does and returns that same object;
	 * the overlay's own icon is not touched.
	 */
	public Drawable getDrawable(Drawable drawable) {
		return centerDrawable(drawable);
	}

	private Drawable centerDrawable(Drawable icon) {
		final int w = icon.getIntrinsicWidth();

		// Anchors the icon with its bottom edge centred on the point. A 21 by 30 icon gets bounds
		// (-10, -29, 11, 1), which keeps the full width even when the width is odd.
		icon.setBounds(-w / 2, 0 - icon.getIntrinsicHeight() + 1, w - w / 2, 1);
		return icon;
	}
	
    public static final class HandDrawnType {
        public static final int POINT_MODE = 27;

        public static final int POLYGON_MODE = 9;
        
        public static final int POLYLINE_MODE = 18;    
    }
}
