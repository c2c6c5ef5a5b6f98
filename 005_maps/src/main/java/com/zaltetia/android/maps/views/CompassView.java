/*
 * Draws a compass arrow image in the view's top-left or bottom-left corner, rotated by the angle
 * given to setArrowRotation. onDraw loads the image from assets on first use and skips drawing
 * while loading runs out of memory. onMeasure asks for 100 pixels plus padding on each axis unless
 * the parent fixes the size.
 */
package com.zaltetia.android.maps.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.zaltetia.android.maps.unit.Ut;

public class CompassView extends View {

	/**
	 * 罗盘图片对象
	 */
	private Drawable arrow;

	/**
	 * 旋转角度
	 */
	private float rotation = 0.0F;

	/**
	 * 罗盘是否位于上方
	 */
	private boolean topAligned;

	/**
	 * 边距大小
	 */
	private int margin = 2;

	/**
	 * 构造方法
	 * @param context
	 * @param topAligned
	 */
	public CompassView(Context context, boolean topAligned) {
		super(context);

		this.topAligned = topAligned;
	}

	/**
	 * 从资源文件加载罗盘图片
	 * @return
	 */
	private boolean loadArrow() {
		// The image loads only once; after an OutOfMemoryError arrow stays null, so the next draw
		// tries again.
		if (arrow == null) {
			try {
				arrow = Ut.getDrawable("/assets/arrow_n.png");
				return true;
			}
			catch (OutOfMemoryError e) {
				Ut.w("OutOfMemoryError");
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureSize(widthMeasureSpec, true), measureSize(heightMeasureSpec, false));
	}

	private int measureSize(int measureValue, boolean isWidth) {
		int mode = MeasureSpec.getMode(measureValue);
		int size = MeasureSpec.getSize(measureValue);
		int pad = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();

		int result;
		if (mode == MeasureSpec.EXACTLY) {
			result = size;
		} else {
			// Preferred size is 100 plus padding. AT_MOST caps it, so a preferred 110 with a limit
			// of 80 gives 80, while UNSPECIFIED keeps 110.
			result = 100 + pad;
			if (mode == MeasureSpec.AT_MOST) {
				result = Math.min(result, size);
			}
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// 加载资源文件失败
		if (!loadArrow()) {
			super.onDraw(canvas);
			return;
		}

		// Saving lets restore() undo the rotation before super.onDraw runs.
		canvas.save();

		if (topAligned) {
			// Turns the canvas by 360 minus the angle around the arrow's centre, which is offset
			// by margin from the top-left corner.
			canvas.rotate(360.0F - rotation, margin + arrow.getMinimumWidth() / 2,
					margin + arrow.getMinimumHeight() / 2);
			arrow.setBounds(margin, margin, margin + arrow.getMinimumWidth(), margin + arrow.getMinimumHeight());
		} else {
			// In bottom alignment the pivot and bounds are measured up from getHeight(), keeping
			// margin pixels from the bottom edge.
			canvas.rotate(360.0F - rotation, margin + arrow.getMinimumWidth() / 2, getHeight() - arrow.getMinimumHeight() / 2
					- margin);
			arrow.setBounds(margin, getHeight() - arrow.getMinimumHeight() - margin, margin + arrow.getMinimumWidth(), getHeight()
					- margin);
		}

		arrow.draw(canvas);
		canvas.restore();

		super.onDraw(canvas);
	}

	/**
	 * 设置旋转角度
	 * @param rotation
	 */
	public void setArrowRotation(float rotation) {
		// Does not invalidate the view, so the new angle appears only on the next draw.
		this.rotation = rotation;
	}
}
