/*
 * Tilts the map in equal steps: startTilt computes (target − current) / (duration × frequency)
 * once, and every tick adds that step to the tilt the surface reports at that moment. Until
 * startTilt succeeds the step is 0, so each tick sends back the current tilt unchanged.
 */
package com.zaltetia.android.maps.v3.animation;

import com.zaltetia.android.maps.v3.MapSurfaceView;

public class TiltAnimation extends MapAnimation {
	private float	targetTilt		= 0f;

	private float	stepTilt		= 0f;

	public TiltAnimation(MapSurfaceView mapSurface, float duration, short frequency)
	{
		super(mapSurface, duration, frequency);
	}

	public float getTargetTilt()
	{
		return targetTilt;
	}

	/**
	 * Animation to make the map tilt in 3D from current to the target angle<br>
	 * 
	 * 倾斜动画到指定的角度值，NaN或无穷值将被忽略
	 * 
	 * @param value
	 *            Degree of tilt
	 */
	public void startTilt(float value)
	{
		if (mapSurface == null || Float.isNaN(value) || Float.isInfinite(value))
		{
			return;
		}
		float currentTilt = mapSurface.getTilt();
		if (Float.isNaN(currentTilt) || Float.isInfinite(currentTilt))
		{
			return;
		}

		float times = duration * frequency;
		// Going from tilt 0 to 45 over 1.5 s at 10 ticks per second gives 15 ticks of 3 degrees.
		stepTilt = (value - currentTilt) / times;
		this.targetTilt = value;
	}

	@Override
	protected void onTick(long counter)
	{
		if (mapSurface == null)
		{
			return;
		}
		mapSurface.setTilt(mapSurface.getTilt() + stepTilt, false);
	}
}
