/*
 * Groups GeoPoint members into a GeometryCollection that reports dimension 0, the type name
 * "MultiGeoPoint" and an isValid result that is always true. Tolerance equality first requires
 * isEquivalentClass to accept the other geometry, then defers to the collection's comparison.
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
public class MultiGeoPoint extends GeometryCollection {
	private static final long serialVersionUID = 1L;

	public MultiGeoPoint(GeoPoint[] points) {
		super(points);
	}

	@Override
	public int getDimension() {
		return 0;
	}

	@Override
	public String getType() {
		return "MultiGeoPoint";
	}

	@Override
	public boolean isValid() {
		return true;
	}
	
	@Override
	public boolean equals(Geometry other, double tolerance) {
		if (!isEquivalentClass(other)) {
			return false;
		}
		return super.equals(other, tolerance);
	}
	
	/**
	 * The cast holds because the constructor accepts only GeoPoint arrays; n must be an index
	 * inside geometries.
	 */
	protected Coordinate getCoordinate(int n) {
		return ((GeoPoint) geometries[n]).getCoordinate();
	}

}
