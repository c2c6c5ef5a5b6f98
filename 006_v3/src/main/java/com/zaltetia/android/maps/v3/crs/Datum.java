/*
 * Holds a datum's name and its spheroid; both stay null until set, and WktParser.parseDatum fills
 * them from a DATUM element.
 */
package com.zaltetia.android.maps.v3.crs;

public class Datum {

	private String name = null;
	private Spheroid spheroid = null;

	public Datum() {}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Spheroid getSpheroid() {
		return this.spheroid;
	}

	public void setSpheroid(Spheroid spheroid) {
		this.spheroid = spheroid;
	}
}
