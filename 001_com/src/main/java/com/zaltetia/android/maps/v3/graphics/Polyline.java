/*
 * Builds a line through an array of GeoPoints, styled by a SimpleLineSymbol that holds its colour
 * and width. setPoints always replaces the geometry with a new GeoLineString. getPoints copies the
 * geometry's coordinates back into new GeoPoint objects.
 */
package com.zaltetia.android.maps.v3.graphics;

import com.zaltetia.android.maps.v3.geometry.Coordinate;
import com.zaltetia.android.maps.v3.geometry.GeoLineString;
import com.zaltetia.android.maps.v3.geometry.GeoPoint;
import com.zaltetia.android.maps.v3.symbol.SimpleLineSymbol;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

@Keep  
@KeepName 
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public class Polyline extends Graphic {

	private static final long serialVersionUID = 1L;

	public Polyline(GeoPoint[] points, int color, int width) {

		super(null, new SimpleLineSymbol(color, width));

		setPoints(points);
	}

	public void setColor(int color) {
		((SimpleLineSymbol) symbol).setColor(color);
	}

	public int getColor() {
		return ((SimpleLineSymbol) symbol).getColor();
	}
	
	public void setWidth(int width) {
		((SimpleLineSymbol) symbol).setWidth(width);
	}

	public int getWidth() {
		// The int cast drops any fractional part of the symbol's width, so 2.7 reads back as 2.
		return (int) ((SimpleLineSymbol) symbol).getWidth();
	}

	public void setPoints(GeoPoint[] points) {

		Coordinate[] coordinates = null;
		// A null array yields a GeoLineString built from null; a null element throws
		// NullPointerException.
		if (points != null) {
			coordinates = new Coordinate[points.length];
			for (int i = 0; i < points.length; i++) {
				coordinates[i] = points[i].getCoordinate();
			}
		}

		geometry = new GeoLineString(coordinates);
	}

	public GeoPoint[] getPoints() {		
		Coordinate[] coordinates = geometry.getCoordinates();
		// Returns null rather than an empty array when there are no coordinates.
		if (coordinates == null) return null;
		
		GeoPoint[] points = new GeoPoint[coordinates.length];
		for (int i = 0; i < coordinates.length; i++) {
			points[i] = new GeoPoint(coordinates[i]);
		}
		
		return points;
		
	}
}
