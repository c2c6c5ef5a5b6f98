/*
 * Horizontal bar of zoom-out and zoom-in image buttons that call the given MapView's zoomOut and
 * zoomIn when clicked. Each button gets a state-list background built from normal, disabled and
 * pressed images loaded from assets. Zoom-out is added first, so it sits on the left and zoom-in
 * on the right.
 */
package com.zaltetia.android.maps.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.zaltetia.android.maps.MapView;
import com.zaltetia.android.maps.unit.Ut;

public class ZoomController extends LinearLayout {

	/**
	 * 放大缩小按钮
	 */
	private ImageButton zoomIn, zoomOut;

	/**
	 * 初始化放大缩小按钮
	 * 
	 * @param context
	 */
	public ZoomController(Context context, final MapView mapView) {
		super(context);
		// Horizontal orientation puts the two buttons side by side in the order they are added.
		setOrientation(LinearLayout.HORIZONTAL);

		/**
		 * 从资源文件加载放大按钮图片
		 */
		Drawable zoomin_n = Ut.getDrawable("/assets/btn_zoom_up_normal.png");
		Drawable zoomin_d = Ut.getDrawable("/assets/btn_zoom_up_disabled.png");
		Drawable zoomin_p = Ut.getDrawable("/assets/btn_zoom_up_pressed.png");

		/**
		 * 从资源文件加载缩小按钮图片
		 */
		Drawable zoomout_n = Ut.getDrawable("/assets/btn_zoom_down_normal.png");
		Drawable zoomout_d = Ut.getDrawable("/assets/btn_zoom_down_disabled.png");
		Drawable zoomout_p = Ut.getDrawable("/assets/btn_zoom_down_pressed.png");

		zoomIn = new ImageButton(context);
		zoomOut = new ImageButton(context);

		/**
		 * 设置放大缩小按钮点击事件监听器
		 */
		zoomIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mapView is a final parameter, so both anonymous listeners can capture it and act
				// on the same map.
				mapView.zoomIn();
			}
		});

		zoomOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mapView.zoomOut();
			}
		});

		/**
		 * 设置放大缩小按钮状态及背景
		 */
		setPressedBg(zoomIn, zoomin_n, zoomin_d, zoomin_p);
		setPressedBg(zoomOut, zoomout_n, zoomout_d, zoomout_p);

		addView(zoomOut, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(zoomIn, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 设置按钮状态及背景
	 * 
	 * @param button
	 *            按钮对象
	 * @param n
	 *            正常状态背景图片
	 * @param d
	 *            禁用状态背景图片
	 * @param p
	 *            活动状态背景图片
	 */
	public void setPressedBg(View button, Drawable n, Drawable d, Drawable p) {
		// StateListDrawable uses the first state set that matches, in the order added. So pressed
		// has priority over the disabled and plain enabled states.
		StateListDrawable bg = new StateListDrawable();

		// enabled, pressed
		int[][] states = new int[][] { new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled }, new int[] { android.R.attr.state_enabled,
				android.R.attr.state_focused }, new int[] { android.R.attr.state_enabled },
				new int[] { android.R.attr.state_focused, android.R.attr.state_window_focused },
				new int[] { android.R.attr.state_window_focused } };

		// The first entry matches a button that is both pressed and enabled, and shows p.
		bg.addState(states[0], p);
		// A negative attribute matches when that state is absent, so any disabled button shows d;
		// this entry comes before the plain enabled one.
		bg.addState(new int[] { -android.R.attr.state_enabled }, d);
		// An enabled button that is not pressed falls through to here and shows n. Together the
		// three entries cover every enabled and disabled state.
		bg.addState(states[2], n);
		// Replaces the view's existing background; the method takes any View, not only
		// ImageButton.
		button.setBackgroundDrawable(bg);
	}

}
