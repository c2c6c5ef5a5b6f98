/*
 * Maps one-finger gestures to map actions. Taps, double taps and long presses are converted from
 * screen pixels to a map point and passed to every registered listener of that kind. A drag moves
 * the map centre unless panning is off.
 */
package com.zaltetia.android.maps.v3;

import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.zaltetia.android.maps.v3.EzMap.OnMapClickListener;
import com.zaltetia.android.maps.v3.EzMap.OnMapDoubleClickListener;
import com.zaltetia.android.maps.v3.EzMap.OnMapLongClickListener;
import com.zaltetia.android.maps.v3.geometry.GeoPoint;

/**
 * 单指手势：单击、双击（放大一级）、长按通知地图的监听者，拖动平移地图。
 */
class MapGestureListener extends GestureDetector.SimpleOnGestureListener {

	private final MapSurfaceView mapSurface;

	MapGestureListener(MapSurfaceView mapSurface) {
		this.mapSurface = mapSurface;
	}

	private GeoPoint toGeo(MotionEvent e) {
		// Touch coordinates are truncated to whole pixels before conversion.
		return mapSurface.screenToGeo(new Point((int) e.getX(), (int) e.getY()));
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		GeoPoint point = toGeo(e);
		for (OnMapClickListener listener : mapSurface.getMapClickListeners()) {
			listener.onMapClick(point);
		}
		// The tap is reported as consumed once every listener has run.
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		GeoPoint point = toGeo(e);
		for (OnMapDoubleClickListener listener : mapSurface.getMapDoubleClickListeners()) {
			listener.onMapDoubleClick(point);
		}
		// Listeners are told first, and then the zoom animates in by one level.
		mapSurface.setZoom(mapSurface.getZoom() + 1, true);
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		GeoPoint point = toGeo(e);
		for (OnMapLongClickListener listener : mapSurface.getMapLongClickListeners()) {
			listener.onMapLongClick(point);
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// When panning is off, the scroll is left unconsumed.
		if (!mapSurface.isPannable()) {
			return false;
		}
		GeoPoint center = mapSurface.getCenter();
		double resolution = mapSurface.getResolution();
		// distanceX and distanceY are pixel moves since the last scroll event, multiplied by the
		// resolution. For example, distanceX 10 at resolution 2 moves the centre x by 20. y is
		// subtracted because screen y grows downward.
		mapSurface.setCenter(new GeoPoint(center.getX() + distanceX * resolution, center.getY() - distanceY * resolution), false);
		return true;
	}
}
