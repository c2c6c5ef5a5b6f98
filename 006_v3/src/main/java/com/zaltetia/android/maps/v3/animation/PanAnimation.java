/*
 * Pans the map centre in equal steps. startPan splits the offset from the current centre to the
 * target into duration × frequency per-tick deltas, and each tick adds them to the centre. With
 * duration 2 and frequency 10, a 100-unit move in x becomes 5 units per tick.
 */
package com.zaltetia.android.maps.v3.animation;

import com.zaltetia.android.maps.v3.MapSurfaceView;
import com.zaltetia.android.maps.v3.geometry.Coordinate;
import com.zaltetia.android.maps.v3.geometry.GeoPoint;

public class PanAnimation extends MapAnimation {

	private double		deltaX			= 0;
	private double		deltaY			= 0;

	private GeoPoint	targetCenter	= null;

	public PanAnimation(MapSurfaceView mapSurface, float duration, short frequency)
	{
		super(mapSurface, duration, frequency);
	}

	public GeoPoint getTargetCenter()
	{
		return targetCenter;
	}

	/**
	 * 把Panning Map视图目标定位在一个绝对的geoPoint中 {@code targetCenter}
	 * 
	 * @param targetCenter
	 */
	public void startPan(GeoPoint targetCenter)
	{
		if (mapSurface == null || targetCenter == null)
		{
			return;
		}
		GeoPoint currentCenter = mapSurface.getCenter();
		if (currentCenter == null)
		{
			return;
		}

		float times = duration * frequency;
		deltaX = (targetCenter.getX() - currentCenter.getX()) / times;
		deltaY = (targetCenter.getY() - currentCenter.getY()) / times;
		this.targetCenter = targetCenter;
	}

	@Override
	protected void onTick(long counter)
	{
		if (mapSurface == null)
		{
			return;
		}

		GeoPoint currentCenter = mapSurface.getCenter();
		if (currentCenter == null || !currentCenter.isValid())
		{
			return;
		}
		// The point returned by getCenter is edited in place, then geometryHasChanged is called on
		// it before it is passed back to setCenter.
		Coordinate coord = currentCenter.getCoordinate();
		coord.x += deltaX;
		coord.y += deltaY;
		currentCenter.geometryHasChanged();
		mapSurface.setCenter(currentCenter, false);
	}
}
