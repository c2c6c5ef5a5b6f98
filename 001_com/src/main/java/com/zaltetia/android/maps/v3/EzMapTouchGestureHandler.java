/*
 * Translates touch gestures on the wrapped mapsforge map view into map-level events. Taps, double
 * taps and long presses are projected from screen pixels to a GeoPoint and passed to the listeners
 * held by mapView.ezMap. Scroll, fling and scale are vetoed when that map is marked not pannable
 * or not scalable. Every other gesture falls through to the mapsforge handler, which does the
 * actual panning and zooming.
 */
package com.zaltetia.android.maps.v3;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.zaltetia.android.maps.v3.geometry.GeoPoint;

import org.mapsforge.core.model.LatLong;
import org.mapsforge.map.android.input.TouchGestureHandler;
import org.mapsforge.map.util.MapViewProjection;

public class EzMapTouchGestureHandler extends TouchGestureHandler {
	private MapView mapView;
	private final MapViewProjection projection;
	public EzMapTouchGestureHandler(MapView mapView) {
		super(mapView.mapsforgeMapView);
		this.mapView=mapView;
		// Built over the same mapsforge view that receives the touches, so MotionEvent pixel
		// coordinates convert directly to LatLong.
		projection = new MapViewProjection(mapView.mapsforgeMapView);		
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		if(mapView.ezMap.onMapDoubleClickListener!=null){
			// GestureDetector calls this for each event inside a double tap (down, moves and up),
			// so the listener can fire more than once per gesture; GeoPoint takes longitude first.
			LatLong latLongXY = this.projection.fromPixels(e.getX(),e.getY());
			if(latLongXY!=null){
				mapView.ezMap.onMapDoubleClickListener.onMapDoubleClick(new GeoPoint(latLongXY.longitude,latLongXY.latitude));
			}
		}
		// Delegated after notifying, so the built-in double-tap zoom still happens.
		return super.onDoubleTapEvent(e);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return super.onDown(e);
	}



	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if(mapView.ezMap!=null && !mapView.ezMap.pannable){
			// Returning false without calling super keeps the fling from moving the map.
			return false;
		}
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public void onLongPress(MotionEvent e) {
		super.onLongPress(e);
		if(mapView.ezMap.onMapLongClickListener!=null){
			LatLong latLongXY = this.projection.fromPixels(e.getX(), e.getY());
			if(latLongXY!=null){
				mapView.ezMap.onMapLongClickListener.onMapLongClick(new GeoPoint(latLongXY.longitude,latLongXY.latitude));
			}
		}
		
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		if(mapView.ezMap!=null && !mapView.ezMap.scalable){
			return false;
		}
		return super.onScale(detector);
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return super.onScaleBegin(detector);
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		super.onScaleEnd(detector);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if(mapView.ezMap!=null && !mapView.ezMap.pannable){
			return false;
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// A tap that the mapsforge handler consumes never reaches onMapClickListener.
		if(super.onSingleTapConfirmed(e)){
			return true;
		}
		if(mapView.ezMap.onMapClickListener!=null){
			LatLong latLongXY = this.projection.fromPixels(e.getX(), e.getY());
			if(latLongXY!=null){
				mapView.ezMap.onMapClickListener.onMapClick(new GeoPoint(latLongXY.longitude,latLongXY.latitude));
				return true;
			}
		}
		// Reached when no listener is set or the pixel could not be projected, leaving the tap
		// unconsumed.
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return super.onSingleTapUp(e);
	}

}
