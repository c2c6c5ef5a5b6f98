/*
 * An immutable pair of integer x and y with value equality, usable as a hash key.
 */
package com.zaltetia.android.maps.v3.layers.ezmap.datastore;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * Microdegree offset from a tile's top-left corner (x east, y down).
 */
@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public class LatLongE6 {
	public final int x;
	public final int y;

	public LatLongE6(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof LatLongE6))
			return false;
		LatLongE6 other = (LatLongE6) obj;
		return x == other.x && y == other.y;
	}

	@Override
	public int hashCode() {
		// For example, (1, 0) hashes to 31 and so does (0, 31); equals still keeps the two apart.
		return 31 * x + y;
	}
}
