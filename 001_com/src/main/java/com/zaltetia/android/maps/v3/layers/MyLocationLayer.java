/*
 * Shows the user's position as two graphics: a translucent circle sized by the fix's accuracy and
 * a picture marker at its centre. The constructor builds the shared fill and marker symbols
 * through the setters. Each setLocation call clears the layer, projects the WGS84 fix into the
 * map's reference when the two differ, re-adds both graphics and refreshes the map, and in
 * FOLLOWING mode also recentres it.
 */
package com.zaltetia.android.maps.v3.layers;

import android.graphics.Color;
import android.location.Location;

import com.zaltetia.android.maps.v3.geometry.GeoCircle;
import com.zaltetia.android.maps.v3.geometry.GeoPoint;
import com.zaltetia.android.maps.v3.geometry.GeometryEngine;
import com.zaltetia.android.maps.v3.geometry.SpatialReference;
import com.zaltetia.android.maps.v3.graphics.BitmapDescriptor;
import com.zaltetia.android.maps.v3.graphics.BitmapDescriptorFactory;
import com.zaltetia.android.maps.v3.graphics.Graphic;
import com.zaltetia.android.maps.v3.symbol.LineSymbol;
import com.zaltetia.android.maps.v3.symbol.PictureMarkerSymbol;
import com.zaltetia.android.maps.v3.symbol.SimpleFillSymbol;
import com.zaltetia.android.maps.v3.symbol.SimpleLineSymbol;

import org.mapsforge.core.util.LatLongUtils;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * 当前位置显示层。用来显示当前用户的位置
 */
@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public final class MyLocationLayer extends GraphicsLayer
{
	/**
	 * Only FOLLOWING changes behaviour, by making setLocation recentre the map.
	 */
	@Keep
	@KeepName
	@KeepPublicClassMembers
	@KeepPublicClassMemberNames
	public enum LocationMode
	{
		/** 跟随模式 */
		FOLLOWING,
		/** 普通模式 */
		NORMAL
	}

	/**
	 * Last fix given to setLocation; null until the first non-null one arrives.
	 */
	private Location 		location = null;
	private PictureMarkerSymbol pictureSymbol;
	/**
	 * Draws the accuracy circle; its outline carries the stroke color and width.
	 */
	private SimpleFillSymbol fillSymbol;
	private LocationMode 	mode = LocationMode.NORMAL;

	public MyLocationLayer()
	{
		// Defaults: translucent blue fill (alpha 50 of 255), opaque blue outline, width 2.
		this(BitmapDescriptorFactory.fromAsset("marker_gps_default.png"),
				Color.argb(50, 0, 0, 255), Color.argb(255, 0, 0, 255), 2);
	}

	/**
	 * 构造方法
	 * @param picture 定位图标
	 * @param fillColor 定位备用区域填充颜色
	 * @param strokeColor 可用区域边框颜色
	 * @param strokeWidth 边框宽度
	 */
	public MyLocationLayer(BitmapDescriptor picture, int fillColor, int strokeColor, int strokeWidth)
	{
		super(SpatialReference.create(SpatialReference.WKID_WGS84), null);

		if(picture == null)
			picture = BitmapDescriptorFactory.fromAsset("marker_gps_default.png");
		setIcon(picture);
		// setFillColor runs first so it creates fillSymbol with the requested color; the stroke
		// setters then only add and adjust its outline.
		setFillColor(fillColor);
		setStrokeColor(strokeColor);
		setStrokeWidth(strokeWidth);
	}

	@Override
	protected void initLayer()
	{
		super.initLayer();
	}

	public void refresh()
	{
	}

	/**
	 * 获取当前的定位
	 * @return 当前定位
	 */
	public Location getLocation()
	{
		return this.location;
	}

	/**
	 * 设置定位标志图标。当定位图标更改后，原图标会自动进行回收
	 * @param picture
	 */
	public void setIcon(BitmapDescriptor picture)
	{
		if(picture == null)
			return;

		if(pictureSymbol == null)
			pictureSymbol = new PictureMarkerSymbol(picture);

		BitmapDescriptor oldPicture = pictureSymbol.getPicture();
		pictureSymbol.setPicture(picture);
		// Recycle the previous bitmap only when it is a different descriptor and not already
		// recycled, so setting the same icon again keeps it usable.
		if(oldPicture != null && !oldPicture.equals(picture) && !oldPicture.isRecycled())
		{
			oldPicture.recycle();
		}
	}

	/**
	 * 设置定位位置
	 * @param location 定位位置
	 */
	public void setLocation(Location location)
	{
		if(location == null)
			return;

		// Stored before the try block, so getLocation returns the new fix even when drawing throws
		// and the exception is caught.
		this.location = location;

		try
		{
			removeAll();

			GeoPoint wgs84Point = new GeoPoint(location.getLongitude(), location.getLatitude());
			GeoPoint mapPoint = wgs84Point;
			double radius = 0.0;
			SpatialReference mapSpatialRef = mapView.getMap().getSpatialReference();
			SpatialReference wgs84SpatialRef = getDefaultSpatialReference();

			// Reproject only when the SRIDs differ; otherwise the WGS84 point is used as is.
			if (mapSpatialRef.getSRID() != wgs84SpatialRef.getSRID())
				mapPoint = GeometryEngine.project(mapPoint, wgs84SpatialRef, mapSpatialRef);
			// Accuracy is in meters: on a WGS84 map mapsforge turns it into degrees of latitude
			// after the int cast truncates it, e.g. 15.7 m to 15 m; otherwise the meter value
			// becomes the radius unchanged.
			if (mapSpatialRef.isWGS84())
				radius = LatLongUtils.latitudeDistance((int) location.getAccuracy());
			else
				radius = location.getAccuracy();
			GeoCircle accuracyCircle = new GeoCircle(mapPoint.getX(), mapPoint.getY(), radius);

			Graphic g = new Graphic(accuracyCircle, fillSymbol);
			addGraphic(g);
			g = new Graphic(mapPoint, pictureSymbol);
			addGraphic(g);

			if(mode == LocationMode.FOLLOWING)
				mapView.getMap().centerAt(mapPoint, true);
			mapView.getMap().refreshMap();
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * 设置填充颜色
	 * @param color 填充颜色
	 */
	public void setFillColor(int color)
	{
		if(fillSymbol == null)
			fillSymbol = new SimpleFillSymbol(color);
		fillSymbol.setColor(color);
	}

	/**
	 * 设置边框颜色
	 * @param color 边框颜色
	 */
	public void setStrokeColor(int color)
	{
		// Without a fill symbol yet, one is created with the stroke color as its fill.
		if(fillSymbol == null)
			fillSymbol = new SimpleFillSymbol(color);
		LineSymbol line = fillSymbol.getOutline();
		if(line == null)
			line = new SimpleLineSymbol(color, 2);
		line.setColor(color);
		fillSymbol.setOutline(line);
	}

	/**
	 * 设置边框宽度
	 * @param strokeWidth 宽度
	 */
	public void setStrokeWidth(int strokeWidth)
	{
		// The fallback fill 0 and opaque blue width-2 outline only matter when this runs before
		// the other setters; the given width then replaces the 2.
		if(fillSymbol == null)
			fillSymbol = new SimpleFillSymbol(0);
		LineSymbol line = fillSymbol.getOutline();
		if(line == null)
			line = new SimpleLineSymbol(Color.argb(255, 0, 0, 255), 2);
		line.setWidth(strokeWidth);
		fillSymbol.setOutline(line);
	}

	/**
	 * 设置定位显示模式
	 * @param mode 模式
	 */
	public void setMode(LocationMode mode)
	{
		if(mode == null)
			return;

		this.mode = mode;
	}
}
