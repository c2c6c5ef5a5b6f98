/*
 * Builds BitmapDescriptor instances from bundled assets, raw resources, absolute file paths,
 * app-private files or ready bitmaps. Each loader decodes through BitmapFactory and hands the
 * bitmap to fromBitmap. Exceptions are caught and give null, with the stack trace printed only
 * when MapViewDelegate.isDebug is set.
 */
package com.zaltetia.android.maps.v3.graphics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zaltetia.android.maps.v3.MapViewDelegate;

import java.io.FileInputStream;
import java.io.InputStream;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

@KeepName
@Keep
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public class BitmapDescriptorFactory {
	@KeepName
	@Keep
	@KeepPublicClassMembers
	@KeepPublicClassMemberNames
	public static enum DEFAULT_MARKER{
		AZURE , BLUE , CYAN , GREEN , MAGENTA , ORANGE , RED , ROSE , VIOLET , YELLOW
	}
	
	/**
	 * 获取默认样式标记点
	 * @return {@link BitmapDescriptor}
	 */
	public static BitmapDescriptor defaultMarker(){
		return fromAsset("marker_default.png");
	}
	
	/**
	 * 获取默认样式标记点{@link DEFAULT_MARKER}
	 * @return {@link BitmapDescriptor}
	 */
	public static BitmapDescriptor defaultMarker(DEFAULT_MARKER defaultMarker){
		// The asset name is the constant's name plus ".png", so RED loads "/assets/RED.png"
		// through fromAsset, and the file name's case must match.
		return fromAsset(defaultMarker.toString() + ".png");
	}
	
	/**
	 * 从资源加载实例
	 * @param resourceId
	 * @return
	 */
	public static BitmapDescriptor fromResource(Context context , int resourceId){
		try {
			Resources res = context.getResources() ;
			InputStream is = res.openRawResource(resourceId);  
			Bitmap bm = BitmapFactory.decodeStream(is);
			is.close();
			// A stream that does not decode yields a null bitmap, which becomes a null result
			// rather than an empty descriptor.
			if(bm == null)
				return null;
			else
				return fromBitmap(bm);
		} catch (Exception e) {
			if(MapViewDelegate.isDebug)
				e.printStackTrace();
		}
		return null ;
	}
	
	/**
	 * 从文件加载实例
	 * @return
	 */
	public static BitmapDescriptor fromPath(String absolutePath){
		try {
			Bitmap bm = BitmapFactory.decodeFile(absolutePath);
			if(bm == null)
				return null;
			else
				return fromBitmap(bm);
		} catch (Exception e) {
			if(MapViewDelegate.isDebug)
				e.printStackTrace();
		}
		return null ;
	}
	
	/**
	 * 从assets文件夹加载
	 * @param assetName 资源名称
	 * @return {@link BitmapDescriptor}
	 */
	public static BitmapDescriptor fromAsset(String assetName){
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("/assets/");
			sb.append(assetName);
			// The path is resolved on this class's class path rather than through an Android
			// AssetManager. "marker_default.png" becomes "/assets/marker_default.png", so the file
			// must be packaged where the class loader finds it.
			InputStream is = BitmapDescriptorFactory.class.getResourceAsStream(sb.toString());
			Bitmap bm = BitmapFactory.decodeStream(is);
			is.close();
			if(bm == null)
				return null;
			else
				return fromBitmap(bm);
		} catch (Exception e) {
			if(MapViewDelegate.isDebug)
				e.printStackTrace();
		}
		return null ;
	}
	
	/**
	 * 创建{@link BitmapDescriptor}
	 * @param image  {@link Bitmap}
	 * @return {@link BitmapDescriptor}
	 */
	public static BitmapDescriptor fromBitmap(Bitmap image){
		try {
			return new BitmapDescriptor(image);
		} catch (Exception e) {
			if(MapViewDelegate.isDebug)
				e.printStackTrace();
		}
		return null ;
	}
	
	/**
	 * 创建{@link BitmapDescriptor}
	 * @param fileName  保存文件名
	 * @return {@link BitmapDescriptor}
	 */
	public static BitmapDescriptor fromFile(Context context ,String fileName){
		try {
			FileInputStream is = context.openFileInput(fileName);
			Bitmap  bm = BitmapFactory.decodeStream(is);
			is.close();
			// There is no null check here, so an undecodable file gives a descriptor with no
			// bitmap, zero width and height, and isRecycled returning true.
			return fromBitmap(bm);
		} catch (Exception e) {
			if(MapViewDelegate.isDebug)
				e.printStackTrace();
		}
		return null ;
	}
}
