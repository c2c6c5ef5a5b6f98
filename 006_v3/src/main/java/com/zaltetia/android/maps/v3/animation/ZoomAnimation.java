/*
 * Zooms the map by a constant step per tick: startZoom reads the current zoom, divides the
 * remaining change by duration × frequency, and onTick adds the result to the surface's zoom. A
 * NaN or infinite target or current zoom leaves the old step in place.
 */
package com.zaltetia.android.maps.v3.animation;

import com.zaltetia.android.maps.v3.MapSurfaceView;

public class ZoomAnimation extends MapAnimation {

	private float	stepZoom		= 0f;
	private float	targetZoom		= 0f;

	public ZoomAnimation(MapSurfaceView mapSurface, float duration, short frequency)
	{
		super(mapSurface, duration, frequency);
	}

	public float getTargetZoom()
	{
		return targetZoom;
	}

	/**
	 * Animation to make the map zoom from current to the target.<br>
	 * 
	 * 缩放动画到指定的值
	 * 
	 * @param value
	 *            The target zoom
	 */
	public void startZoom(float value)
	{
		if (mapSurface == null || Float.isNaN(value) || Float.isInfinite(value))
		{
			return;
		}

		float currentZoom = mapSurface.getZoom();
		if (Float.isNaN(currentZoom) || Float.isInfinite(currentZoom))
		{
			return;
		}

		float times = duration * frequency;
		// Going from zoom 12 to 14 over 1 s at 20 ticks per second gives a step of 0.1.
		stepZoom = (value - currentZoom) / times;
		this.targetZoom = value;
	}

	@Override
	protected void onTick(long counter)
	{
		if (mapSurface == null)
		{
			return;
		}

		mapSurface.setZoom(mapSurface.getZoom() + stepZoom, false);
	}
}
