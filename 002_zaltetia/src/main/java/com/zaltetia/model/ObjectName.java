/*
 * Entity that wraps a single object name, null until set.
 */
package com.zaltetia.model;

/** 图层名称 */
public class ObjectName extends Entity {
	protected String name = null;

	/** 图层名称 */
	public String getName() {
		return this.name;
	}

	/** 图层名称 */
	public void setName(String value) {
		this.name = value;
	}
}
