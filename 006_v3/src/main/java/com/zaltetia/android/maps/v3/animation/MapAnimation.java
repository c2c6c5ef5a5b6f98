/*
 * Base for the single-property map animations: it holds the surface they act on and overrides both
 * setters so duration and frequency are stored as given, negative values included.
 */
package com.zaltetia.android.maps.v3.animation;

import com.zaltetia.android.maps.v3.MapSurfaceView;

public abstract class MapAnimation extends Animation {
	
	protected MapSurfaceView 	mapSurface 	= null;
	
	public MapAnimation(MapSurfaceView mapSurface, float duration, short frequency)
	{
		super(duration,frequency);
		this.mapSurface = mapSurface;
	}

	@Override
	public void setDuration(float duration) 
	{
		this.duration = duration;
	}
	
	@Override
	public void setFrequency(short frequency) 
	{
		this.frequency = frequency;
	}
	
}
