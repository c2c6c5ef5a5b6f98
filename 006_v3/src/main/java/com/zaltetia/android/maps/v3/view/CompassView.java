/*
 * Draws a compass needle image centred in the view, tilted in 3D about the X axis and then turned
 * about the Z axis by an android.graphics.Camera. The constructor draws the needle asset once into
 * a bitmap scaled by screen density, and that bitmap is reused for every frame. setNeedleRotation
 * and setNeedleTilt only store angles, so the caller must invalidate the view before onDraw uses
 * them. onMeasure asks for the bitmap's scaled size, which stays zero when the asset does not
 * load.
 */
package com.zaltetia.android.maps.v3.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.zaltetia.android.maps.v3.util.MapUtils;

/**指南针View*/
public class CompassView extends View {
	
	/**
	 * Paint handed to drawBitmap in onDraw; loadNeedleBitmap configures it.
	 */
	private Paint needlePaint = new Paint();
	
	private Bitmap needleBitmap = null;
	/**
	 * Camera.rotateZ takes this value in degrees.
	 */
	private float needleRotation = 0;
	/**
	 * Camera.rotateX takes this value in degrees.
	 */
	private float needleTilt = 0;
	private int  needleWidth = 0;
	private int  needleHeight = 0;
	
	private Camera camera = new Camera();
	private Matrix matrix = new Matrix();
	
	public CompassView(Context context) {
		super(context);
		loadNeedleBitmap(context);
	}

	/**设置指针旋转角度 */
	public void setNeedleRotation(float rotate)
	{
		needleRotation = rotate;
	}
	
	/**设置指针倾斜角度 */
	public void setNeedleTilt(float tilt)
	{
		needleTilt = tilt;
	}
	
	/**加载指针图片*/
	private void loadNeedleBitmap(Context context)
	{
		//初始化一个画笔
		needlePaint.setStrokeWidth(2.0f); 
		needlePaint.setStyle(Paint.Style.STROKE); 
		needlePaint.setColor(Color.BLUE); 
		needlePaint.setAntiAlias(true);
		//加载指针图片
		Drawable needleDrawable = MapUtils.loadDrawable(getResources(),"/assets/maps_dav_compass_needle_large.png");
		if( needleDrawable!=null )
		{
			float density = MapUtils.getDensity(context);
			// Both sizes are scaled by density, and they size the bitmap, the drawable bounds and
			// the measured view.
			needleWidth = (int)(needleDrawable.getMinimumWidth()*density);
			needleHeight = (int)(needleDrawable.getMinimumHeight()*density);
			needleDrawable.setBounds(0, 0, needleWidth, needleHeight);
			needleBitmap = Bitmap.createBitmap(needleWidth, needleHeight, Bitmap.Config.ARGB_8888);
			Canvas needleCanvas = new Canvas(needleBitmap);
			needleDrawable.draw(needleCanvas);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		int viewWidth = getWidth();	int viewHeight = getHeight();
		if (needleBitmap != null) {
			// save and restore keep the camera's rotations from adding up across frames; getMatrix
			// overwrites the whole matrix each time.
			camera.save();
			camera.rotateX(needleTilt); //设置指针倾斜角
			camera.rotateZ(needleRotation); //设置旋转角度
			camera.getMatrix(matrix);
			camera.restore();
			//矩阵以(0,0)为原点进行旋转，实现指南针绕中心旋转的效果，更改原点到图片中心
			matrix.preTranslate(-needleWidth/2, -needleHeight/2);
			matrix.postTranslate(viewWidth/2, viewHeight/2);
			canvas.drawBitmap(needleBitmap, matrix, needlePaint);
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize returns the needle size unless the parent's spec caps it or fixes it.
		setMeasuredDimension(resolveSize(needleWidth,widthMeasureSpec),resolveSize(needleHeight,heightMeasureSpec));
	}

}
