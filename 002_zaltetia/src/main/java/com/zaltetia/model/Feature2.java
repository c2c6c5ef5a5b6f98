/*
 * Entity bundling a geometry source column, a name, an optional alias, a shape list and an
 * item-list filter; of these only shapes is kept non-null.
 */
package com.zaltetia.model;

public class Feature2 extends Entity {
	protected GeometryColumn source;
	protected String name;
	protected String alias = null;
	protected FeatureList shapes;
	protected ItemList filter;

	public Feature2() {
		this.name = null;
		this.source = null;
		this.filter = null;
		this.shapes = new FeatureList();
	}

	public GeometryColumn getSource() {
		return source;
	}

	public String getName() {
		return name;
	}

	public String getAlias() {
		return alias;
	}

	public FeatureList getShapes() {
		return shapes;
	}

	public ItemList getFilter() {
		return filter;
	}

	public void setSource(GeometryColumn source) {
		this.source = source;
	}

	public void setName(String value) {
		this.name = value;
	}

	public void setAlias(String value) {
		this.alias = value;
	}

	public void setShapes(FeatureList value) {
		// Null is swapped for an empty FeatureList so callers can iterate getShapes without a null
		// check; source and filter have no such guard.
		if (value == null) {
			this.shapes = new FeatureList();
		}
		else {
			this.shapes = value;
		}
	}

	public void setFilter(ItemList value) {
		this.filter = value;
	}
}
