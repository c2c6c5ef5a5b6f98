package com.zaltetia.android.maps.v3.crs;

/**
 * Name and spheroid start as null, and the setters store any value without checks.
 */
public class Datum {
	private String name = null;
	private Spheroid spheroid = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the spheroid
	 */
	public Spheroid getSpheroid() {
		return spheroid;
	}

	/**
	 * @param spheroid
	 *            the spheroid to set
	 */
	public void setSpheroid(Spheroid spheroid) {
		this.spheroid = spheroid;
	}

}
