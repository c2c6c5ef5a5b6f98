/*
 * Drawable that paints a crosshair: two lines crossing at the centre of a fixed 100 by 100 area,
 * and two circles around that centre. All shapes use one anti-aliased 2-pixel stroke in a fully
 * opaque colour. The intrinsic size reports the same 100 by 100 area.
 */
package com.zaltetia.android.maps.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class CrosshairDrawable extends Drawable {

	/**
	 * 十字图标宽、高
	 */
	private int width = 100;
	private int height = 100;

	/**
	 * 圆半径
	 */
	private int radius = 20;

	/**
	 * 十字图标线长
	 */
	private int armLength = 20;

	/**
	 * 画笔
	 */
	private Paint paint;

	/**
	 * 构造函数，初始化十字图标
	 */
	public CrosshairDrawable() {

		// 设置画笔和颜色
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.parseColor("#FFFF4500"));
		paint.setStrokeWidth(2);
		paint.setAntiAlias(true);
	}

	/* 
	 * 指示扩展Drawable的类当该Drawable的边界改变时会呼叫
	 */
	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
	}

	/*
	 * 设置该Drawable的颜色过滤器，未实现
	 * @see android.graphics.drawable.Drawable#setColorFilter(android.graphics.ColorFilter)
	 */
	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	/*
	 * 设置该Drawable的透明度，未实现
	 * @see android.graphics.drawable.Drawable#setAlpha(int) 
	 */
	@Override
	public void setAlpha(int alpha) {
	}

	/*
	 * 返回在该Drawable上所有像素的可见性，未实现
	 * @see android.graphics.drawable.Drawable#getOpacity()  
	 */
	@Override
	public int getOpacity() {
		return 0;
	}

	/*
	 * 画出该十字图标
	 * @see android.graphics.drawable.Drawable#draw(android.graphics.Canvas) 
	 */
	@Override
	public void draw(Canvas canvas) {
		// Coordinates come from the fixed width and height, not from getBounds(), so the cross is
		// centred at (50, 50) in canvas coordinates whatever bounds are set. Each arm reaches 20
		// px either side, so the horizontal line runs from x 30 to x 70.
		canvas.drawLine(width / 2 - armLength, height / 2, width / 2 + armLength, height / 2, paint);
		canvas.drawLine(width / 2, height / 2 - armLength, width / 2, height / 2 + armLength, paint);

		// The inner radius is 20*1-1 = 19 and the outer is 20*2 = 40, so the outer circle spans x
		// 10 to x 90 inside the 100 px box.
		canvas.drawCircle(width / 2, height / 2, radius * 1 - 1, paint);
		canvas.drawCircle(width / 2, height / 2, radius * 2, paint);
	}

	/*
	 * 十字图标宽
	 * @see android.graphics.drawable.Drawable#getIntrinsicWidth() 
	 */
	@Override
	public int getIntrinsicWidth() {
		// Reporting 100 lets a wrap_content host make room for the whole crosshair, outer circle
		// included.
		return width;
	}

	/*
	 * 十字图标高
	 * @see android.graphics.drawable.Drawable#getIntrinsicHeight() 
	 */
	@Override
	public int getIntrinsicHeight() {
		return height;
	}

}
