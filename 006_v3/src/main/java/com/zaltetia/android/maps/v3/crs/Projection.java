/*
 * Holds a projection's method name and its parameters keyed by parameter name; the map is null
 * until set, and WktParser sets a new map, which is empty when no PARAMETER elements exist.
 */
package com.zaltetia.android.maps.v3.crs;

import java.util.HashMap;

public class Projection {

	private String name = null;
	private HashMap<String, Parameter> parameters = null;

	public Projection() {}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public HashMap<String, Parameter> getParameters() {
		return this.parameters;
	}

	public void setParameters(HashMap<String, Parameter> parameters) {
		this.parameters = parameters;
	}
}
