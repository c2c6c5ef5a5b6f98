/*
 * Holds an ellipsoid's name, semi-major axis and inverse flattening as read from a SPHEROID
 * element; WktParser stores positive infinity rather than 0 for a sphere, so 1 / inverseFlattening
 * gives a flattening of 0.
 */
package com.zaltetia.android.maps.v3.crs;

public class Spheroid {

	private String name = null;
	private double semiMajorAxis, inverseFlattening;

	public Spheroid() {}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getSemiMajorAxis() {
		return this.semiMajorAxis;
	}

	public void setSemiMajorAxis(double value) {
		this.semiMajorAxis = value;
	}

	public double getInverseFlattening() {
		return this.inverseFlattening;
	}

	public void setInverseFlattening(double value) {
		this.inverseFlattening = value;
	}
}
