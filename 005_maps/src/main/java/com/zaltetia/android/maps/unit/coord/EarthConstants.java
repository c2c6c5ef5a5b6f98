package com.zaltetia.android.maps.unit.coord;

/**
 * The radius is in meters, so distances derived from it come out in meters.
 */
public interface EarthConstants {
	
	/**
	 * The radius of the Earth in meters.
	 */
	public static final double EARTH_RADIUS = 6378137.0;
}
