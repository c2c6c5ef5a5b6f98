/*
 * Lays out a zoom-in and a zoom-out ImageButton side by side in a horizontal LinearLayout. Each
 * button gets a state-list background built from normal, pressed and disabled assets, and a fixed
 * size taken from its normal image scaled by screen density. No zooming happens here: callers get
 * the buttons through the getters to attach click handling and to enable or disable them, and the
 * disabled image then appears.
 */
package com.zaltetia.android.maps.v3.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.zaltetia.android.maps.v3.util.MapUtils;

/**缩放控制按钮。
 * 该控件是一个LinearLayout，内部包含缩放按钮。*/
public class ZoomControls extends LinearLayout {

	/**放大按钮*/
	private ImageButton zoomInButton = null;
	/**缩小按钮*/
	private ImageButton zoomOutButton = null;
	
	public ZoomControls(Context context) {
		super(context);
		setupButtons(context);
	}

	/**初始化自动配置按钮*/
	private void setupButtons(Context context)
	{
		// Horizontal orientation puts zoom-in on the left and zoom-out on its right, in the order
		// they are added.
		this.setOrientation(HORIZONTAL);
		Resources res = getResources();
		Drawable zoomInbg_normal = MapUtils.loadDrawable(res, "/assets/btn_zoom_up_normal.png");
		Drawable zoomInbg_disabled = MapUtils.loadDrawable(res, "/assets/btn_zoom_up_disabled.png");
		Drawable zoomInbg_pressed = MapUtils.loadDrawable(res, "/assets/btn_zoom_up_pressed.png");
		Drawable zoomOutbg_normal = MapUtils.loadDrawable(res, "/assets/btn_zoom_down_normal.png");
		Drawable zoomOutbg_disabled = MapUtils.loadDrawable(res, "/assets/btn_zoom_down_disabled.png");
		Drawable zoomOutbg_pressed = MapUtils.loadDrawable(res, "/assets/btn_zoom_down_pressed.png");
		//计算实际大小
		float density = MapUtils.getDensity(context);
		int width = 0, height = 0;
		zoomInButton = new ImageButton(context);
		zoomOutButton = new ImageButton(context);
		applyStateBackground(zoomInButton,zoomInbg_normal,zoomInbg_disabled,zoomInbg_pressed);
		applyStateBackground(zoomOutButton,zoomOutbg_normal,zoomOutbg_disabled,zoomOutbg_pressed);
		// Each button is sized from its own normal image, and its other state images are drawn in
		// the same bounds.
		width = (int)(zoomInbg_normal.getMinimumWidth()*density);
		height = (int)(zoomInbg_normal.getMinimumHeight()*density);
		this.addView(zoomInButton, new LinearLayout.LayoutParams(width,height));
		width = (int)(zoomOutbg_normal.getMinimumWidth()*density);
		height = (int)(zoomOutbg_normal.getMinimumHeight()*density);
		this.addView(zoomOutButton, new LinearLayout.LayoutParams(width,height));
	}
	
	/**根据按钮背景图片初始化按钮背景*/
	private void applyStateBackground(View view,Drawable normalBg,Drawable disabledBg,Drawable pressedBg)
	{
		// StateListDrawable uses the first entry that matches, so pressed and disabled go in
		// before the empty catch-all state set; if the empty set came first, it would always win.
		StateListDrawable stateList = new StateListDrawable();
		int[] normalState = new int[0];
		int[] pressedState = {android.R.attr.state_pressed};
		// A negative attribute id matches when the view is not enabled.
		int[] disableState = {-android.R.attr.state_enabled};
		stateList.addState(pressedState, pressedBg);
		stateList.addState(disableState, disabledBg);
		stateList.addState(normalState, normalBg);
		view.setBackgroundDrawable(stateList);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Callers use this button to attach zoom handling and to enable or disable it at zoom limits.
	 */
	public ImageButton getZoomInButton() {
		return zoomInButton;
	}

	public ImageButton getZoomOutButton() {
		return zoomOutButton;
	}
	
}
