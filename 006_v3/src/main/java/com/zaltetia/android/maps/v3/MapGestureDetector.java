/*
 * Turns raw touch events into map rotate, scale and tilt callbacks on a GestureListener. create()
 * always returns the two-finger implementation bound to the given view and listener; the
 * package-visible flags let each gesture kind be switched off. When a second finger lands, the
 * detector records the positions, distance and slope of the two fingers. Each later move with two
 * or more pointers is compared against that state, the listener is called only when a change
 * passes its test, and the compared value is updated after each call.
 */
package com.zaltetia.android.maps.v3;

import android.view.MotionEvent;
import android.view.View;

/**
 * 地图手势识别器
 */
public abstract class MapGestureDetector {
	// 地图控件对象，用于在手势的识别过程中访问
	View view = null;
	GestureListener listener = null;
	
	// 控制旋转、倾斜、缩放是否启用
	boolean rotateEnabled = true;
	boolean tiltEnabled = true;
	boolean scaleEnabled = true;
	
	/**
	 * 地图默认的手势识别器，
	 * @param view
	 * @return
	 */
	public static MapGestureDetector create(View view, GestureListener listener){
		// The fields are set directly because they are package-visible.
		MapGestureDetector detector = new TwoFingerGestureDetector();
		detector.listener = listener;
		detector.view = view;
		return detector;
	}
	
	/**
	 * 对Touch事件的识别，并执行相应的操作，比如缩放、旋转、倾斜等等
	 * @param event
	 * @return 返回值代表事件是否被处理
	 */
	public abstract boolean onTouchEvent(MotionEvent event);
	
	/**
	 * 手势监听器，手势事件识别器在识别一定手势后，需要通知手势监听器
	 */
	public static interface GestureListener{
		/**
		 * 地图旋转
		 * @param deltaAngle
		 */
		void onRotate(float deltaAngle);
		
		/**
		 * 地图缩放
		 * @param factor
		 */
		void onScale(float factor);
		
		/**
		 * 地图倾斜
		 * @param deltaTiltAngle
		 */
		void onTilt(float deltaTiltAngle);
		
		/**
		 * Touch事件被取消时的事件处理
		 * @param event
		 */
		void onGestureCancel(MotionEvent event);
	}
	
	private static class TwoFingerGestureDetector extends MapGestureDetector{
		/**
		 * Positions of pointers 0 and 1 when the second finger went down. Tilt is measured against
		 * these for the whole gesture, not against the previous move.
		 */
		private float downX = 0;
		private float downY = 0;
		private float secondX = 0;
		private float secondY = 0;
		
		// 双指倾斜
		private float accumulatedTilt = 0;
		private final static float initialTilt = 0;

		// 双指缩放
		private float lastDistance = 0;

		// 双指旋转
		private final static float initialRotation = 0;
		private float lastSlope = 0;						// 上一次的斜率
		private final static float rotateThreshold = 5.0f;		// 如果旋转角度超过此阈值，将执行相应操作

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			int action = event.getAction();
			switch(action & MotionEvent.ACTION_MASK){

			// 手指按下
			case MotionEvent.ACTION_DOWN:
				// A first finger down halts running map animations, so the view must be a
				// MapSurfaceView or the cast fails.
				downX = event.getX();
				downY = event.getY();
				
				((MapSurfaceView)this.view).stopAnimations();
				break;

			// 第二个手指按下
			case MotionEvent.ACTION_POINTER_DOWN:
				// Pointer index 1 is read as the new finger.
				secondX = event.getX(1);
				secondY = event.getY(1);
				// The first finger may have moved since it went down; tilt is measured from here.
				downX = event.getX(0);
				downY = event.getY(0);
				// Resets the tilt, scale and rotate baselines for this two-finger gesture.
				accumulatedTilt = initialTilt;
				lastDistance = (float) Math.hypot(secondX - event.getX(0), secondY - event.getY(0));
				lastSlope = (secondY - event.getY(0)) / (secondX - event.getX(0));
				break;

			case MotionEvent.ACTION_MOVE:
                // Single-finger moves are ignored; with more fingers, only pointers 0 and 1 are
                // read.
                if(event.getPointerCount() > 1)
                    applyTwoFingerGesture(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
				break;
			// A cancel notifies the listener and then falls through to the break.
			case MotionEvent.ACTION_CANCEL:
				listener.onGestureCancel(event);
			default:
				break;
			}
			// Every event is reported as consumed, whatever its action.
			return true;
		}

		/**
		 * 应用两个手指的手势
		 * @param currentX0
		 * @param currentY0
		 * @param currentX1
		 * @param currentY1
		 */
		private final void applyTwoFingerGesture(float currentX0, float currentY0, float currentX1, float currentY1){
			int height = this.view.getHeight();
			// 处理双指倾斜
			if(tiltEnabled){
				// Converts pixels to degrees so that a drag across the full view height equals
				// 90°. Example: height 1800, fingers moved down 200 and 100 px: min 100 × 0.05 =
				// 5°, accumulated 0, so onTilt(−5) is sent and accumulated becomes 5. Fingers
				// moving in opposite vertical directions send nothing.
				float factor = 90.0f / height;
				float minDeltaY = Math.min(Math.abs(currentY0 - downY), Math.abs(currentY1 - secondY));
				float newTilt = minDeltaY * factor;
				float deltaNewTilt = 0;

				// 如果两个手指同时向下滑动，表示向前倾斜
				if (currentY0 > downY && currentY1 > secondY) {
					deltaNewTilt = newTilt - this.accumulatedTilt;
					if (Math.abs(deltaNewTilt) > 0.0f) {
						listener.onTilt(-deltaNewTilt);
						accumulatedTilt = newTilt;
					}
				} 
				// 如果两个手指同时向上滑动，表示向后倾斜
				else if (currentY0 < downY && currentY1 < secondY) {
					// Upward drags store a negative accumulated tilt, so reversing direction
					// reports the whole swing. From 5 with a new tilt of 3, the delta is −8 and
					// onTilt(8) is sent.
					deltaNewTilt = -newTilt - this.accumulatedTilt;
					if (Math.abs(deltaNewTilt) > 0.0f) {
						listener.onTilt(-deltaNewTilt);
						accumulatedTilt = -newTilt;
					}
				}
			}

			// 缩放手势
			if(scaleEnabled){
				float newDistance = (float) Math.hypot(currentX1 - currentX0, currentY1 - currentY0);
				// Ratio of the current spread to the last reported one, for example 330 / 300 =
				// 1.1. The spread is saved after each report, so successive factors multiply.
				float factor = newDistance / lastDistance;
				if (Math.abs(factor - 1.0f) > 0.0f) {
					listener.onScale(factor);
					lastDistance = newDistance;
				}
			}

			// 旋转手势，根据两指连线斜率的变化计算旋转角度
			if(rotateEnabled){
				// 当前两手指形成直线的斜率与上一次斜率
				float k1 = (currentY1 - currentY0) / (currentX1 - currentX0);
				float k2 = lastSlope;
				// The angle between the previous and current finger lines comes from tan θ = (k1 −
				// k2) / (1 + k1·k2) and is negated in degrees. Example: slope 0 to 1 gives atan(1)
				// = 45°, reported as −45.
				float angleRadians = (float)Math.atan((k1 - k2) / (1 + k1 * k2));
				// 将弧度转换为角度
				float currentAngle = (float) (angleRadians * -(180.0f / Math.PI));
				// Below 5° nothing is sent and lastSlope is kept, so slow turns add up until they
				// pass the threshold measured from the last reported slope.
				if(Math.abs(currentAngle) > rotateThreshold){
					listener.onRotate(currentAngle);
					lastSlope = k1;
				}
			}
		}
	}
}
