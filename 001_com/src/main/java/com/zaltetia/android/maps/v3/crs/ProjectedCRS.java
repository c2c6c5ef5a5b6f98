package com.zaltetia.android.maps.v3.crs;

/**
 * A 2D coordinate system used to approximate the shape of the earth on a planar surface.
 */
public class ProjectedCRS extends CRS {
	private Projection projection = null;
	/**
	 * Projection and geographic CRS are set independently and stay null until their setters are
	 * called.
	 */
	private GeographicCRS gcs = null;

	/**
	 * @return the projection
	 */
	public Projection getProjection() {
		return projection;
	}

	/**
	 * @param projection
	 *            the projection to set
	 */
	public void setProjection(Projection projection) {
		this.projection = projection;
	}

	/**
	 * @return the gcs
	 */
	public GeographicCRS getGcs() {
		return gcs;
	}

	/**
	 * @param gcs
	 *            the gcs to set
	 */
	public void setGcs(GeographicCRS gcs) {
		this.gcs = gcs;
	}

}
