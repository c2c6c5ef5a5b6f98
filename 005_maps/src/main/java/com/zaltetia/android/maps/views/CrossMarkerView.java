/*
 * Draggable cross marker image kept as one cached view. The constructor reads the screen size from
 * the MapActivity context. onTouch moves the view by the finger's raw delta, clamps it inside that
 * screen rectangle, and stores the new centre in MapView.LayoutParams with Gravity.CENTER. onTouch
 * returns false, so each event also reaches onTouchEvent, which passes it to an optional
 * GestureDetector.
 */
package com.zaltetia.android.maps.views;

import android.content.Context;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltetia.android.maps.MapActivity;
import com.zaltetia.android.maps.MapView;
import com.zaltetia.android.maps.unit.Ut;

public class CrossMarkerView extends ImageView implements View.OnTouchListener {

	private int screenWidth = 0;
	private int screenHeight = 0;
	
	private GestureDetector gestureDetector;
	 
	private MapView.LayoutParams layoutParams;
	
	float lastRawX;
	
	float lastRawY;
	
	/**
	 * There is one view per process. A different context passed later replaces the view, so
	 * its screen bounds apply.
	 */
	private static CrossMarkerView instance;
	
	public static synchronized CrossMarkerView getInstance(Context context) {
		// Contexts are compared by identity, so only the very same context object reuses the
		// cached view.
		if (instance == null || instance.getContext() != context) {
			instance = new CrossMarkerView(context);
		}
		
		return instance;
	}
	
	private CrossMarkerView(Context context) {
		super(context);
		
		// The context must be a MapActivity; any other Context fails this cast with
		// ClassCastException.
		screenWidth = ((MapActivity) context).getWidth();
		screenHeight = ((MapActivity) context).getHeight();
		
		setImageDrawable(Ut.getDrawable("/assets/cross_marker.png"));
		setClickable(true);
		
		setOnTouchListener(this);
	}
	
	public void setGestureListener(Context context, GestureDetector.SimpleOnGestureListener gestureListener) {
		// A new detector replaces any earlier one; clearGestureListener removes it so touches
		// reach only the ImageView handling.
		gestureDetector = new GestureDetector(context, gestureListener);
	}
	
	public void clearGestureListener() {
		this.gestureDetector = null;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
			if(gestureDetector != null) {
				gestureDetector.onTouchEvent(event);
			}
		
		return super.onTouchEvent(event);
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				// Raw coordinates are relative to the screen, so the deltas stay correct while the
				// view itself moves under the finger.
				lastRawX = event.getRawX();
	            lastRawY = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float mDeltaX = event.getRawX() - lastRawX;  
	            float mDeltaY = event.getRawY() - lastRawY;
	            
	            // Example: a view at left 10 dragged by -30 gets left -20, which the first check
	            // clamps to 0, with right set to 0 plus the width.
	            float left = v.getLeft() + mDeltaX;  
	            float top = v.getTop() + mDeltaY;  
	            float right = v.getRight() + mDeltaX;  
	            float bottom = v.getBottom() + mDeltaY;  

	            // 下面的代码是对拖动范围进行限定，不允许出界  
	            if (left < 0) {
	                left = 0;  
	                right = left + v.getWidth();  
	            }  
	            // This check runs after the left clamp, so a view wider than the screen ends with
	            // right at screenWidth and a negative left.
	            if (right > screenWidth) {  
	                right = screenWidth;  
	                left = right - v.getWidth();  
	            }  
	            if (top < 0) {  
	                top = 0;  
	                bottom = top + v.getHeight();  
	            }  
	            if (bottom > screenHeight) {  
	                bottom = screenHeight;  
	                top = bottom - v.getHeight();  
	            }  
	            
	            // Stores the rounded centre; for example, left 0 and right 60 give x 30.
	            layoutParams = new MapView.LayoutParams(
	            		ViewGroup.LayoutParams.WRAP_CONTENT,
	            		ViewGroup.LayoutParams.WRAP_CONTENT,
	            		Math.round((left + right) / 2),
	            		Math.round((top + bottom) / 2), Gravity.CENTER);
				
				v.setLayoutParams(layoutParams);
				
	            // 调用layout方法来重新放置控件的位置  
	            v.layout(Math.round(left), Math.round(top), Math.round(right), Math.round(bottom));  
	            // Resetting the reference point makes the next move apply only the new delta, not
	            // the total distance since the touch began.
	            lastRawX = event.getRawX();  
	            lastRawY = event.getRawY(); 
	            
			case MotionEvent.ACTION_UP:
				break;
			default:
				break;
		} 
		// Returning false leaves the event unconsumed, so the click handling and the gesture
		// detector in onTouchEvent still receive it.
		return false;
	}
}
