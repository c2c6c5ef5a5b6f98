package com.zaltetia.android.maps.v3.layers.ezmap.datastore;

import java.util.List;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * Tile-relative point of interest. p holds microdegree offsets from the tile's top-left corner,
 * with y growing south.
 */
@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public class PointOfInterestEx {
	/**
	 * The layer represents the priority of the point of interest.
	 */
	public byte l;

	/**
	 * The position of the point of interest.
	 */
	public LatLongE6 p;

	/**
	 * The tags which contain the description of the point of interest.
	 */
	public List<TagEx> t;

	/**
	 * Leaves t and p null, so equals and hashCode throw NullPointerException until both are set.
	 */
	public PointOfInterestEx() {
	}

	/**
	 * @param layer
	 *            the layer represents the priority of the point of interest.
	 * @param tags
	 *            the tags which contain the description of the point of interest.
	 * @param position
	 *            the position of the point of interest.
	 */
	public PointOfInterestEx(byte layer, List<TagEx> tags, LatLongE6 position) {
		this.l = layer;
		this.t = tags;
		this.p = position;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof PointOfInterestEx))
			return false;
		PointOfInterestEx other = (PointOfInterestEx) obj;
		if (this.l != other.l)
			return false;
		if(!this.t.equals(other.t))
			return false;
		return this.p.equals(other.p);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same three fields as equals, so equal objects get equal hashes.
		result = prime * result + l;
		result = prime * result + t.hashCode();
		result = prime * result + p.hashCode();
		return result;
	}
}
