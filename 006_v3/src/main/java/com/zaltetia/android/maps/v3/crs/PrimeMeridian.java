/*
 * Holds a prime meridian's name and longitude, read from a PRIMEM element's string and then its
 * first number; the longitude defaults to 0.
 */
package com.zaltetia.android.maps.v3.crs;

public class PrimeMeridian {

	private String name = null;
	private double longitude;

	public PrimeMeridian() {}

	public String getName() {
		return this.name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public double getLongitude() {
		return this.longitude;
	}

	public void setLongitude(double value) {
		this.longitude = value;
	}
}
