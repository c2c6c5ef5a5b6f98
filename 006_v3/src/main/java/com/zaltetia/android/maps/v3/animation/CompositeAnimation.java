/*
 * Animates several map properties in one run. Each start method reads the surface's current
 * centre, rotation, tilt or zoom and stores the per-tick increment that reaches its target in
 * duration × frequency ticks. On each tick, onTick adds every enabled increment to the surface's
 * live value. A property moves only when its start method has computed a step and its enabled flag
 * is set, and the start methods do not set the flags. The target fields are kept for the getters
 * and are not read by onTick.
 */
package com.zaltetia.android.maps.v3.animation;

import com.zaltetia.android.maps.v3.MapSurfaceView;
import com.zaltetia.android.maps.v3.geometry.GeoPoint;

public class CompositeAnimation extends Animation {
	
	/**
	 * NaN marks a property whose start method has not run or returned early, and onTick skips NaN
	 * steps.
	 */
	private float 				targetRotate 		= Float.NaN;
	private float  				stepRotate 			= Float.NaN;
	
	private float 				targetTilt 			= Float.NaN;
	private float  				stepTilt			= Float.NaN;

	private float 				targetZoom 			= Float.NaN;
	private float 				stepZoom 			= Float.NaN;
	
	private GeoPoint 			targetCenter 		= null;
	/**
	 * Holds the x and y increments per tick; it stays null until startCenter succeeds.
	 */
	private 	double 			stepCenter[] 		= null;
	
	private MapSurfaceView 		mapSurface 			= null;
	
	/**
	 * These flags default to false, so after a start call the matching set...Enabled(true) call is
	 * also needed before anything moves.
	 */
	private boolean 			centerEnabled 		= false;
	private boolean 			rotateEnabled 		= false;
	private boolean 			tiltEnabled 		= false;
	private boolean 			zoomEnabled 		= false;
	
	
	public CompositeAnimation(MapSurfaceView surface, float duration, short frequency)
	{
		super(duration, frequency);
		mapSurface = surface;
	}
	
	@Override
	protected void onTick(long counter)
	{
		if(mapSurface==null)
		{
			return ;
		}	
		
		// Each tick adds the step to whatever the surface reports now, so any change made to the
		// map during the run shifts the end point by the same amount.
		if(this.centerEnabled && this.stepCenter!=null && this.stepCenter.length>=2)
		{
			GeoPoint currentCenter = mapSurface.getCenter();
			if(currentCenter!=null && currentCenter.isValid())
			{
				GeoPoint newCenter = new GeoPoint(currentCenter.getX() + this.stepCenter[0], currentCenter.getY() + this.stepCenter[1]);
				mapSurface.setCenter(newCenter,false); // 执行动画，处理重绘
			}
		}
		
		// A zero step is skipped, so an animation whose target equals the current value makes no
		// setRotation call.
		if(this.rotateEnabled && !Float.isNaN(this.stepRotate) && Math.abs(this.stepRotate)>0)
		{
			mapSurface.setRotation(mapSurface.getRotation() + this.stepRotate,false);	// 执行动画，处理重绘
		}
		
		if(this.tiltEnabled && !Float.isNaN(this.stepTilt) && Math.abs(this.stepTilt)>0)
		{
			mapSurface.setTilt(mapSurface.getTilt() + this.stepTilt,false);	// 执行动画，处理重绘
		}
		
		if(this.zoomEnabled && !Float.isNaN(this.stepZoom) && Math.abs(this.stepZoom)>0)
		{
			mapSurface.setZoom(mapSurface.getZoom() + this.stepZoom,false);	// 执行动画，处理重绘
		}
		
	}
	
	// ************************************************
	// * Pan Animation
	// ************************************************
	
	public GeoPoint getTargetCenter() 
	{
		return targetCenter;
	}
	
	/**
	 *  pan到指定的位置
	 * */
	public void startCenter(GeoPoint targetCenter) 
	{
		if(this.mapSurface==null || targetCenter==null)
		{
			return ;
		}
		GeoPoint currentCenter = this.mapSurface.getCenter();
		if(currentCenter==null)
		{
			return ;
		}
		this.stepCenter	= new double[2];
		// This is the tick count the distance is split by: duration 1.0 and frequency 30 give 30,
		// so a centre 300 units east moves 10 units per tick.
		float times = this.duration * this.frequency;
		this.stepCenter[0] = (targetCenter.getX() - currentCenter.getX()) / times;
		this.stepCenter[1] = (targetCenter.getY() - currentCenter.getY()) / times;
		this.targetCenter = targetCenter;
	};
	
	// ************************************************
	// * Rotate Animation
	// ************************************************
	
	public float getTargetRotate() 
	{
		return targetRotate;
	}
	/**
	 * Animation to make the map rotate from current to the target angle.<br>
	 * 
	 * 旋转动画到指定的角度值，NaN或无穷值将被忽略
	 * @param value
	 *            Degree of rotate
	 * */
	public void startRotate(float value) 
	{
		if(this.mapSurface==null || Float.isNaN(value) || Float.isInfinite(value))
		{
			return ;
		}
		float currentRotate = this.mapSurface.getRotation();

		if(Float.isNaN(currentRotate) || Float.isInfinite(currentRotate))
		{
			return;
		}
		
		float times = this.duration * this.frequency;
		// The difference is taken as it is, so going from 350 to 10 degrees over 30 ticks gives a
		// step of -340 / 30, about -11.33 per tick.
		stepRotate = (value - currentRotate) / times;
		this.targetRotate = value;
	}
	
	// ************************************************
	// * Tilt Animation
	// ************************************************
	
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
	 * */		
	public void startTilt(float value)
	{
		if(this.mapSurface==null || Float.isNaN(value) || Float.isInfinite(value))
		{
			return ;
		}
		
		float currentTilt = this.mapSurface.getTilt();
		
		if(Float.isNaN(currentTilt) || Float.isInfinite(currentTilt))
		{
			return ;
		}
		
		float times = this.duration * this.frequency;
		stepTilt = (value - currentTilt) / times;
		this.targetTilt = value;
	}
	
	// ************************************************
	// * Zoom Animation
	// ************************************************
	
	public float getTargetZoom() 
	{
		return targetZoom;
	}
	
	/**
	 * Animation to make the map zoom from current to the target.<br>
	 *  缩放动画到指定的值
	 *  
	 * @param value
	 *            The target zoom
	 * */
	public void startZoom(float value)
	{
		if(this.mapSurface==null || Float.isNaN(value) || Float.isInfinite(value))
		{
			return ;
		}	
		
		float currentZoom = this.mapSurface.getZoom();
		if(Float.isNaN(currentZoom) || Float.isInfinite(currentZoom))
		{
			return ;
		}
		
		float times = this.duration * this.frequency;
		// Zoom uses the same straight split: going from 10 to 13 in 1 s at 30 ticks per second
		// gives a step of 0.1.
		stepZoom = (value - currentZoom) / times;
		this.targetZoom = value;
	}	
	
	// ************************************************
	// * Functional Enabled Set
	// ************************************************
	
	public boolean isCenterEnabled()
	{
		return centerEnabled;
	}

	public void setCenterEnabled(boolean isCenterEnabled)
	{
		this.centerEnabled = isCenterEnabled;
	}

	public boolean isRotateEnabled()
	{
		return rotateEnabled;
	}

	public void setRotateEnabled(boolean isRotateEnabled)
	{
		this.rotateEnabled = isRotateEnabled;
	}

	public boolean isTiltEnabled()
	{
		return tiltEnabled;
	}

	public void setTiltEnabled(boolean isTiltEnabled)
	{
		this.tiltEnabled = isTiltEnabled;
	}

	public boolean isZoomEnabled()
	{
		return zoomEnabled;
	}

	public void setZoomEnabled(boolean isZoomEnabled)
	{
		this.zoomEnabled = isZoomEnabled;
	}
	
}
