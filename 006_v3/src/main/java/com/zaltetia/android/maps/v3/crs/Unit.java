/*
 * Holds a unit's name and conversion factor, read from a UNIT element's string and first number;
 * the factor is 0 until set.
 */
package com.zaltetia.android.maps.v3.crs;

public class Unit {

	private String name = null;
	private double conversionFactor = 0;

	public Unit() {}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getConversionFactor() {
		return this.conversionFactor;
	}

	public void setConversionFactor(double conversionFactor) {
		this.conversionFactor = conversionFactor;
	}
}
