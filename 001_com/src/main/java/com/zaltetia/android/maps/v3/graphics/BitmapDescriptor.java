package com.zaltetia.android.maps.v3.graphics;

import android.graphics.Bitmap;

import java.io.Serializable;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

@KeepName
@Keep
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public final class BitmapDescriptor implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	private transient Bitmap bitmap = null;
	private int height = 0;
	private int width = 0;
	
	/**
	 * A null bitmap leaves width and height at 0, and isRecycled then reports true.
	 */
	BitmapDescriptor(Bitmap bitmap) {
		if(bitmap == null)
			return ;
		height = bitmap.getHeight();
		width = bitmap.getWidth();
		this.bitmap = bitmap;
	}
	
	private BitmapDescriptor(Bitmap bitmap , int width , int height) {
		this.bitmap = bitmap;
		this.width = width ;
		this.height = height ;
	}
	
	/**
	 * Width and height are carried over from this descriptor, not read again from the new bitmap.
	 */
	@Override
	public BitmapDescriptor clone() {
		Bitmap bm = null ;
		if(bitmap != null && !bitmap.isRecycled()){
			Bitmap.Config config = bitmap.getConfig();
			bm = bitmap.copy(config != null ? config : Bitmap.Config.ARGB_8888, bitmap.isMutable());
		}
		return new BitmapDescriptor(bm , width , height);
	}
	public Bitmap getBitmap(){
		return this.bitmap;
	}
	public int getHeight(){
		return height ;
	}
	public int getWidth(){
		return width ;
	}
	
	/**
	 * Return true if the image has been recycled or is missing.
	 * 
	 * @return true if the image is recycled
	 */
	public boolean isRecycled(){
		if(bitmap == null)
			return true ;
		return bitmap.isRecycled();
	}
	
	/**
	 * Frees the bitmap if it has not been recycled yet. Once recycled, the
	 * bitmap cannot be used.
	 */
	public void recycle(){
		
		// A null bitmap is ignored, and calls after the first do nothing.
		if(bitmap == null)
			return ;
		if (!bitmap.isRecycled())
			bitmap.recycle();
	}
	

	


}
