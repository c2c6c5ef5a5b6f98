/*
 * A collection whose members are line strings, reporting dimension 1 and its own type name.
 */
package com.zaltetia.android.maps.v3.geometry;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public class MultiGeoLineString extends GeometryCollection {

	private static final long serialVersionUID = 1L;

	public MultiGeoLineString(GeoLineString[] lineStrings) {
		super(lineStrings);
	}

	@Override
	public int getDimension() {
		return 1;
	}

	@Override
	public String getType() {
		return "MultiGeoLineString";
	}

	/**
	 * An empty collection counts as not closed. Otherwise every member must be closed, and each is
	 * cast to GeoLineString to ask.
	 */
	public boolean isClosed() {
		if (isEmpty()) {
			return false;
		}
		for (int i = 0; i < geometries.length; i++) {
			if (!((GeoLineString) geometries[i]).isClosed()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean equals(Geometry other, double tolerance) {
		// The class check comes first, so a plain GeometryCollection with the same members is not
		// equal to this one.
		if (!isEquivalentClass(other)) {
			return false;
		}
		return super.equals(other, tolerance);
	}

}
