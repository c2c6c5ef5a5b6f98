/*
 * Rotates the map by a fixed increment per tick. startRotate divides the gap between the current
 * and target angle by duration × frequency, and onTick adds that step to the surface's current
 * rotation; the step stays 0 until startRotate succeeds.
 */
package com.zaltetia.android.maps.v3.animation;

import com.zaltetia.android.maps.v3.MapSurfaceView;

public class RotateAnimation extends MapAnimation {

	private float	targetRotate	= 0f;

	private float	stepRotate		= 0f;

	public RotateAnimation(MapSurfaceView mapSurface, float duration, short frequency)
	{
		super(mapSurface, duration, frequency);
	}

	public float getTargetRotate()
	{
		return targetRotate;
	}

	/**
	 * Animation to make the map rotate from current to the target angle.<br>
	 * 
	 * 旋转动画到指定的角度值，NaN或无穷值将被忽略
	 * 
	 * @param value
	 *            Degree of rotate
	 */
	public void startRotate(float value)
	{
		if (mapSurface == null || Float.isNaN(value) || Float.isInfinite(value))
		{
			return;
		}
		float currentRotate = mapSurface.getRotation();

		if (Float.isNaN(currentRotate) || Float.isInfinite(currentRotate))
		{
			return;
		}

		float times = duration * frequency;
		// For example, going from 0 to 90 degrees over 1 s at 30 ticks per second gives a step of
		// 3 degrees.
		stepRotate = (value - currentRotate) / times;
		this.targetRotate = value;
	}

	@Override
	protected void onTick(long counter)
	{
		if (mapSurface == null)
		{
			return;
		}

		mapSurface.setRotation(mapSurface.getRotation() + stepRotate, false);
	}
}
