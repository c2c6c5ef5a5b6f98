package com.zaltetia.android.maps.v3.layers.ezmap.datastore;

import java.util.Arrays;
import java.util.List;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * Tile-relative way. p and b hold microdegree offsets from the tile's top-left corner, and each
 * p[i] is one segment. t and p must be non-null for equals and hashCode.
 */
@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public class WayEx {
	/**
	 * The position of the label for this way, may be null.
	 */
	public LatLongE6 b;

	/**
	 * The coordinates of the way’s segments which may not be null or empty.
	 */
	public LatLongE6[][] p;

	/**
	 * The layer represents the priority of the way.
	 */
	public byte l;

	/**
	 * The tags which contain the description of the way.
	 */
	public List<TagEx> t;

	public WayEx() {}


	public WayEx(byte layer, List<TagEx> tagIds, LatLongE6[][] latLongs, LatLongE6 labelPosition) {
		this.l = layer;
		this.t = tagIds;
		this.p = latLongs;
		this.b = labelPosition;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof WayEx))
			return false;
		WayEx other = (WayEx) obj;
		if (l != other.l)
			return false;
		if (!t.equals(other.t))
			return false;
		// Two null label positions count as equal.
		if ((b == null) && (other.b != null))
			return false;
		if ((b != null) && (!b.equals(other.b)))
			return false;
		if (p.length != other.p.length)
			return false;
		// Compared point by point, so separate arrays with the same shape and equal points are
		// equal.
		for (int i = 0; i < p.length; ++i) {
			if (this.p[i].length != other.p[i].length)
				return false;
			for (int j = 0; j < this.p[i].length; ++j) {
				if (!p[i][j].equals(other.p[i][j]))
					return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + l;
		result = prime * result + t.hashCode();
		result = prime * result + Arrays.deepHashCode(p);
		// A null label adds nothing to the hash, consistent with equals treating two null labels
		// as equal.
		if (b != null) {
			result = prime * result + b.hashCode();
		}
		return result;
	}
}
