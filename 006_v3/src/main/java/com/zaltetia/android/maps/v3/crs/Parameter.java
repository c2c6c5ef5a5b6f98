/*
 * A single named numeric projection parameter; WktParser builds one per PARAMETER element and
 * stores it in a Projection's map under its name.
 */
package com.zaltetia.android.maps.v3.crs;

public class Parameter {

	private String name = null;
	private double value = 0.0;

	public Parameter() {}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getValue() {
		return this.value;
	}

	public void setValue(double value) {
		this.value = value;
	}
}
