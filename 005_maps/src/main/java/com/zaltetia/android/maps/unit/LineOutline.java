/*
 * Builds the outline of a band reaching 20 units to each side of the segment from (sx,sy) to
 * (ex,ey). It returns either a closed Path or a list of the four PointF corners, in the same
 * perimeter order. Vertical and horizontal segments take direct branches, while any other segment
 * has each endpoint pushed both ways along the perpendicular. Both methods refill one static Path
 * or list that each call resets and returns, so a result holds only until the next call of the
 * same method, and callers who keep it must copy it.
 */
package com.zaltetia.android.maps.unit;

import android.graphics.Path;
import android.graphics.PointF;
import android.util.FloatMath;

import java.util.ArrayList;

/**
 * 根据两点构建线段两侧各20像素宽的轮廓
 */
public class LineOutline {
	
	private static ArrayList<PointF> mPoints=new ArrayList<PointF>();
	private static Path mPath= new Path();
	
	public static Path buildPath(float sx,float sy,float ex,float ey){
		mPath.reset();
		// Equal x means a vertical segment, whose slope would divide by zero, so the band is
		// widened along x instead.
		if(sx == ex){
			mPath.moveTo(sx - 20, sy);
			mPath.lineTo(sx + 20, sy);
			mPath.lineTo(ex + 20, ey);
			mPath.lineTo(ex - 20, ey);
			mPath.close();
		}else if (sy ==ey) {
			mPath.moveTo(sx,sy - 20);
			mPath.lineTo(sx,sy + 20);
			mPath.lineTo(ex,ey + 20);
			mPath.lineTo(ex,ey - 20);
			mPath.close();
		}else{
			//斜率k
			double k = (sy - ey)/(sx - ex);
			//根据距离为20个像素得出的结果(在垂线上);
			float ppx1 = sx + FloatMath.sqrt((float) ((20*20*k*k)/(1+k*k))); 
			// The perpendicular has slope -1/k, so moving dx = 20|k|/sqrt(1+k²) along x and dy =
			// -dx/k along y covers exactly 20 units; for k = 1, dx ≈ 14.14 and dy ≈ -14.14.
			float ppx2 = sx - FloatMath.sqrt((float) ((20*20*k*k)/(1+k*k)));
			float ppy1 = (float) (-1/k*(ppx1 - sx) + sy);
			float ppy2 = (float) (-1/k*(ppx2 - sx) + sy);
			float pppx1 = ex + FloatMath.sqrt((float) ((20*20*k*k)/(1+k*k)));
			float pppx2 = ex - FloatMath.sqrt((float) ((20*20*k*k)/(1+k*k)));
			float pppy1 = (float) (-1/k*(pppx1 - ex) + ey);
			float pppy2 = (float) (-1/k*(pppx2 - ex) + ey);                         
			
			// Corners go start+, start-, end-, end+ so the outline runs around the band without
			// crossing itself.
			mPath.moveTo(ppx1, ppy1);
			mPath.lineTo(ppx2, ppy2);
			mPath.lineTo(pppx2, pppy2);
			mPath.lineTo(pppx1, pppy1);
			mPath.close();
		}
		 
		return mPath;
	}

	public static ArrayList<PointF> buildPoints(float sx,float sy,float ex,float ey){
		mPoints.clear();
		if(sx == ex){
			mPoints.add(new PointF(sx - 20, sy));
			mPoints.add(new PointF(sx + 20, sy));
			mPoints.add(new PointF(ex + 20, ey));
			mPoints.add(new PointF(ex - 20, ey));
			return mPoints;
		}else if (sy == ey) {
			mPoints.add(new PointF(sx, sy - 20));
			mPoints.add(new PointF(sx, sy + 20));
			mPoints.add(new PointF(ex, ey + 20));
			mPoints.add(new PointF(ex, ey - 20));
			return mPoints;
		}
		
		//斜率k
		double k = (sy - ey)/(sx - ex);
		//根据距离为20个像素得出的结果
		float ppx1 = sx + FloatMath.sqrt((float) ((20*20*k*k)/(1+k*k))); 
		float ppx2 = sx - FloatMath.sqrt((float) ((20*20*k*k)/(1+k*k)));
		float ppy1 = (float) (-1/k*(ppx1 - sx) + sy);
		float ppy2 = (float) (-1/k*(ppx2 - sx) + sy);
		float pppx1 = ex + FloatMath.sqrt((float) ((20*20*k*k)/(1+k*k)));
		float pppx2 = ex - FloatMath.sqrt((float) ((20*20*k*k)/(1+k*k)));
		float pppy1 = (float) (-1/k*(pppx1 - ex) + ey);
		float pppy2 = (float) (-1/k*(pppx2 - ex) + ey);                         
		
		PointF p1 = new PointF(ppx1,ppy1); 
		PointF p2 = new PointF(ppx2,ppy2); 
		PointF p3 = new PointF(pppx1,pppy1); 
		PointF p4 = new PointF(pppx2,pppy2); 

		// Added as p1, p2, p4, p3 to give the same perimeter order that buildPath uses.
		mPoints.add(p1);
		mPoints.add(p2);
		mPoints.add(p4);
		mPoints.add(p3);
		
		return mPoints;
	}
}
