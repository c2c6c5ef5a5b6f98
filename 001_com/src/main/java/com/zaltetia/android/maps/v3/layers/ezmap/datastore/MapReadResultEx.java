package com.zaltetia.android.maps.v3.layers.ezmap.datastore;

import java.util.ArrayList;
import java.util.List;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * Tile-relative form of a MapReadResult. Positions are microdegree offsets from the tile's
 * top-left corner, as built by EzMultiMapFileHelper.
 */
@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public class MapReadResultEx {

	/**
	 * Specifies if this object is a water tile. If {@code true}, the tile does not contain
	 * any way data, because it is completely inside a water body.
	 */
	public boolean isWater;

	/**
	 * The points of interest of the map read result.
	 */
	public List<PointOfInterestEx> pois = new ArrayList<PointOfInterestEx>();

	/**
	 * The ways of the map read result.
	 */
	public List<WayEx> ways = new ArrayList<WayEx>();


	public MapReadResultEx() {}

}
