/*
 * Shape entity with a trimmed name and a geometry type that is never null.
 */
package com.zaltetia.model;

import com.zaltetia.util.ValueConverter;

/** 几何对象 */
public class ShapeInfo extends Entity {
	protected String name;
	protected GeometryType shapeType = GeometryType.NIL;

	/** 几何对象 */
	public ShapeInfo() {
		this.name = "";
	}

	public String getName() {
		return this.name;
	}

	protected String keyword() {
		return "SHAPE";
	}

	/** 几何对象类型 */
	public GeometryType getShapeType() {
		return this.shapeType;
	}

	public void setName(String value) {
		this.name = ValueConverter.trimOrDefault(value, "").trim();
	}

	/** 几何对象类型 */
	public void setShapeType(GeometryType value) {
		// Null maps to GeometryType.NIL, the same value a new instance starts with, so
		// getShapeType needs no null check.
		if (value == null) {
			this.shapeType = GeometryType.NIL;
		}
		else {
			this.shapeType = value;
		}
	}
}
