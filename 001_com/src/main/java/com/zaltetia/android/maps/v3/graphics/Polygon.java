/*
 * Builds a filled polygon from an array of GeoPoints, with the fill colour held in a
 * SimpleFillSymbol. The constructor passes no geometry and then calls setPoints. setPoints
 * replaces the outer ring with the new points and carries over any interior rings of the current
 * GeoPolygon. getPoints converts the geometry's coordinates back into new GeoPoint objects.
 */
package com.zaltetia.android.maps.v3.graphics;

import com.zaltetia.android.maps.v3.geometry.Coordinate;
import com.zaltetia.android.maps.v3.geometry.GeoLinearRing;
import com.zaltetia.android.maps.v3.geometry.GeoPoint;
import com.zaltetia.android.maps.v3.geometry.GeoPolygon;
import com.zaltetia.android.maps.v3.symbol.SimpleFillSymbol;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

@Keep  
@KeepName 
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public class Polygon extends Graphic {
	
	private static final long serialVersionUID = 1L;
	
	public Polygon(GeoPoint[] points, int color) {
		
		super(null, new SimpleFillSymbol(color));
		
		setPoints(points);
	}
	
	public void setPoints(GeoPoint[] points) {
		
		Coordinate[] coordinates = null;
		// A null array leaves coordinates null, and that null goes to the GeoLinearRing as is; a
		// null element throws NullPointerException.
		if (points != null) {
			coordinates = new Coordinate[points.length];
			for (int i = 0; i < points.length; i++) {
				coordinates[i] = points[i].getCoordinate();
			}
		}
		
		// keep the holes of the current polygon
		GeoLinearRing[] holes = null;
		
		GeoPolygon polygon = (GeoPolygon) geometry;
		// When no polygon is set yet, holes stays null and the new polygon gets no interior rings.
		if (polygon != null) {
			int holesNum = polygon.getNumInteriorRing();
			holes = new GeoLinearRing[holesNum];
			for (int i = 0; i < holesNum; i++) {
				holes[i] = (GeoLinearRing) polygon.getInteriorRingN(i);
			}
		}
		
		geometry = new GeoPolygon(new GeoLinearRing(coordinates), holes);
	}
	
	public GeoPoint[] getPoints() {
		Coordinate[] coordinates = geometry.getCoordinates();
		// Returns null, not an empty array, when the geometry has no coordinates.
		if (coordinates == null) return null;
		
		GeoPoint[] points = new GeoPoint[coordinates.length];
		for (int i = 0; i < coordinates.length; i++) {
			points[i] = new GeoPoint(coordinates[i]);
		}
		
		return points;
	}
	
	public void setColor(int color) {
		((SimpleFillSymbol)symbol).setColor(color);
	}
	
	public int getColor() {
		return ((SimpleFillSymbol)symbol).getColor();
	}
}
