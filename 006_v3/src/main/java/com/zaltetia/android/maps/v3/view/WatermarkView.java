package com.zaltetia.android.maps.v3.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.zaltetia.android.maps.v3.util.MapUtils;
import com.zaltetia.android.maps.v3.version.Version;

/**水印View*/
public class WatermarkView extends View {

	/** 绘制画笔*/
	private Paint versionPaint = new Paint();
	private Paint copyrightPaint = new Paint();
	
	/** logo*/
	private Bitmap logoBitmap = null;
	private int  logoWidth = 0;
	private int  logoHeight = 0;
	
	private Rect textBounds = new Rect();
	private Rect copyrightBounds = new Rect();
	
	/** sdk版本号*/
	private String version = "V3.0";
	/** 地图名称*/
	final String mapNameText = "Example Map";
	/** 版权信息*/
	final String copyrightText = "版权所有：Example Corp";
	
	public WatermarkView(Context context) {
		super(context);
		
		float density = MapUtils.getDensity(context);
		
		versionPaint.setAntiAlias(true);
		versionPaint.setColor(Color.BLACK);
		versionPaint.setTextSize( 12* density );
		
		copyrightPaint.setAntiAlias(true);
		copyrightPaint.setColor(Color.BLACK);
		copyrightPaint.setTextSize( 12 * density );
		copyrightPaint.setTypeface(Typeface.DEFAULT_BOLD);
		
		version = Version.getVersion();
		
		// If the logo does not load, its sizes stay zero and the texts start at x 0 with no logo
		// above them.
		Drawable logoDrawable = MapUtils.loadDrawable(getResources(),"/assets/logo.png");
		if( logoDrawable!=null )
		{
			logoWidth = (int)(logoDrawable.getMinimumWidth()*density);
			logoHeight = (int)(logoDrawable.getMinimumHeight()*density);
			logoDrawable.setBounds(0, 0, logoWidth, logoHeight);
			logoBitmap = Bitmap.createBitmap(logoWidth, logoHeight, Bitmap.Config.ARGB_8888);
			Canvas logoCanvas = new Canvas(logoBitmap);
			logoDrawable.draw(logoCanvas);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		//绘制地图logo
		if( logoBitmap!=null ) canvas.drawBitmap(logoBitmap, 0, 0, null);
		//绘制sdk版本
		canvas.drawText(version, logoWidth, logoHeight-textBounds.height()/2, versionPaint);
		//绘制版权信息
		canvas.drawText(copyrightText, 0, logoHeight+textBounds.height()+copyrightBounds.height()/2, copyrightPaint);
		super.onDraw(canvas);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int viewWidth = logoWidth;	int viewHeight = logoHeight;
		versionPaint.getTextBounds(version, 0, version.length(), textBounds);
		viewWidth += textBounds.width();
		if( viewHeight<textBounds.height() ) viewHeight = textBounds.height();
		copyrightPaint.getTextBounds(copyrightText, 0, copyrightText.length(), copyrightBounds);
		if( viewWidth<copyrightBounds.width() ) viewWidth = copyrightBounds.width();
		viewHeight += copyrightBounds.height();
		viewHeight += 10;
		setMeasuredDimension(resolveSize(viewWidth,widthMeasureSpec),resolveSize(viewHeight,heightMeasureSpec));
	}

}
