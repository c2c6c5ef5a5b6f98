/*
 * Builds a location button whose background shows a pressed, disabled or normal image for the
 * current state, and whose size is set from the normal image scaled by screen density.
 */
package com.zaltetia.android.maps.v3.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageButton;

import com.zaltetia.android.maps.v3.util.MapUtils;

/**定位按钮。*/
public class LocationButton extends ImageButton {

	private int  buttonWidth = 0;
	private int buttonHeight = 0;
	
	public LocationButton(Context context) {
		super(context);
		this.setAdjustViewBounds(true);
		Resources res = getResources();
		Drawable normal = MapUtils.loadDrawable(res, "/assets/location_normal.png");
		Drawable pressed = MapUtils.loadDrawable(res, "/assets/location_pressed.png");
		Drawable disabled = MapUtils.loadDrawable(res, "/assets/location_disabled.png");
		StateListDrawable stateList = new StateListDrawable();
		int[] normalState = new int[0];
		int[] pressedState = {android.R.attr.state_pressed};
		// A negative attribute id matches when the view is not enabled.
		int[] disableState = {-android.R.attr.state_enabled};
		// StateListDrawable picks the first entry that matches, so the empty catch-all state set
		// is added last; added first, it would hide the pressed and disabled images.
		stateList.addState(pressedState, pressed);
		stateList.addState(disableState, disabled);
		stateList.addState(normalState, normal);
		this.setBackgroundDrawable(stateList);
		float density = MapUtils.getDensity(context);
		// The size comes from the normal image only, and the other state images are drawn in the
		// same bounds.
		buttonWidth = (int)(normal.getMinimumWidth()*density);
		buttonHeight = (int)(normal.getMinimumHeight()*density);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measure specs are ignored and the button always reports the fixed image
		// size.
		setMeasuredDimension(buttonWidth,buttonHeight);
	}
	
}
