/*
 * A projected coordinate reference system: it pairs a projection with the geographic system it is
 * based on, and the inherited unit holds the linear unit; WktParser.parseProjectedCRS sets every
 * field from a PROJCS element.
 */
package com.zaltetia.android.maps.v3.crs;

public class ProjectedCRS extends NamedObject {

	private Projection projection = null;
	private GeographicCRS geographicCRS = null;

	public ProjectedCRS() {}

	public Projection getProjection() {
		return this.projection;
	}

	public void setProjection(Projection projection) {
		this.projection = projection;
	}

	public GeographicCRS getGeographicCRS() {
		return this.geographicCRS;
	}

	public void setGeographicCRS(GeographicCRS geographicCRS) {
		this.geographicCRS = geographicCRS;
	}
}
