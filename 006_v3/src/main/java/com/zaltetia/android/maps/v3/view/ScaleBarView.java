/*
 * Draws a scale label, the value and unit as text, above a horizontal line with short end ticks.
 * setScaleValue and setScaleUnit only store values, and refresh triggers a redraw. When onDraw
 * finds that the text no longer fits, it grows the stored size and requests a layout, and
 * onMeasure reports that size.
 */
package com.zaltetia.android.maps.v3.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.zaltetia.android.maps.v3.util.MapUtils;

/**比例尺标签控件；
 * 该控件综合了TextView和View的特性，支持实时文本更改和显示将其宽度。*/
public class ScaleBarView extends View {

	/**当前的比例尺刻度和单位*/
	private int scaleValue = 0;
	private String scaleUnit = null;
	/**线宽画笔*/
	private Paint linePaint = null;
	/**
	 * Text size is scaled by density in the constructor.
	 */
	private Paint textPaint = null;
	/**比例尺文本尺寸*/
	private Rect textBounds = null;
	/**比例尺控件尺寸*/
	private int barWidth = 0;
	private int barHeight = 0;
	
	public ScaleBarView(Context context) {
		super(context);
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setColor(Color.BLACK);
		linePaint.setStrokeWidth(2f);
		linePaint.setStyle(Paint.Style.STROKE);
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.BLACK);
		float density = MapUtils.getDensity(context);
		textPaint.setTextSize(20*density);
		textBounds = new Rect();
		// Measures a short sample label so the view has a starting size before any value is set.
		String one_meter = "1米";
		textPaint.getTextBounds(one_meter, 0, one_meter.length(), textBounds);
		barWidth = (int)(textBounds.width()*2*density);
		barHeight = (int)(textBounds.height()*density)+10;
	}
	
	/**设置比例尺刻度值，注意该值不是实际的像素值*/
	public void setScaleValue(int value)
	{
		this.scaleValue = value;
	}
	
	/**设置比例尺的单位*/
	public void setScaleUnit(String unit)
	{
		this.scaleUnit = unit;
	}
	
	/**刷新标签*/
	public void refresh()
	{
		this.postInvalidate();
	}
	
	/**重写绘制方法*/
	@Override
	protected void onDraw(Canvas canvas)
	{
		// Nothing is drawn until there is a non-empty unit and a positive value.
		if (scaleUnit != null && scaleUnit.length() > 0 && scaleValue > 0) {
			String text = "" + scaleValue + scaleUnit;
			textPaint.getTextBounds(text, 0, text.length(), textBounds);
			// The text is drawn at x 10 with 10px of padding on each side and 10px of extra
			// height.
			int scaleWidth = textBounds.width() + 20;
			int scaleHeight = textBounds.height() + 10;
			//文本超出当前控件尺寸时扩大尺寸并重新布局
			if( scaleWidth>barWidth||scaleHeight+13>barHeight )
			{
				barWidth = scaleWidth;
				barHeight = scaleHeight+13;
				this.requestLayout();
			}
			 int scaleH = scaleHeight+10;
			  // The y coordinate is the text baseline.
			  canvas.drawText(text, 10, scaleHeight, textPaint);
			  canvas.drawLine(0, scaleH,scaleWidth,scaleH,linePaint);
			  canvas.drawLine(0 , scaleH-3, 0 , scaleH+3, linePaint);
			  canvas.drawLine(scaleWidth , scaleH-3, scaleWidth , scaleH+3, linePaint);
			super.onDraw(canvas);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(barWidth,widthMeasureSpec),resolveSize(barHeight,heightMeasureSpec));
	}
	
}
