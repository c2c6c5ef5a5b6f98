/*
 * Groups GeoPolygon members into a GeometryCollection that reports dimension 2 and the type name
 * "MultiGeoPolygon".
 */
package com.zaltetia.android.maps.v3.geometry;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

@KeepName
@Keep
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public class MultiGeoPolygon extends GeometryCollection {

	private static final long serialVersionUID = 1L;
	
	public MultiGeoPolygon(GeoPolygon[] polygons){
		super(polygons);
	}
	
	@Override
	public int getDimension(){
		return 2;
	}
	
	@Override
	public String getType(){
		return "MultiGeoPolygon";
	}
	
	/**
	 * Rejects other before any member comparison unless isEquivalentClass accepts it, then lets
	 * GeometryCollection compare members within tolerance.
	 */
	@Override
	public boolean equals(Geometry other, double tolerance) {
		if (!isEquivalentClass(other)) {
			return false;
		}
		return super.equals(other, tolerance);
	}
}
