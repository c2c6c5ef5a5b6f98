/*
 * Abstract base for the parsed coordinate reference systems, holding the name and unit shared by
 * the geographic and projected kinds; both start null.
 */
package com.zaltetia.android.maps.v3.crs;

public abstract class NamedObject {

	private String name = null;
	private Unit unit = null;

	public NamedObject() {}

	public String getName() {
		return this.name;
	}

	public Unit getUnit() {
		return this.unit;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUnit(Unit unit) {
		this.unit = unit;
	}
}
