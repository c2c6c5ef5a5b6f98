package com.zaltetia.android.maps.tiles.projection;

/**
 * 功能描述：Geog/Geog2000 geographic (longitude/latitude) projection.
 */
public class GeogProjection extends LinearProjection {
	/**
	 * Create a new Geog Projection.
	 * @param zoom
	 * @param originX
	 * @param originY
	 */
	public GeogProjection(int zoom, double originX, double originY) {
		// Scale is fixed at 1, so with zoom 256 the base resolution is 1/512.
		super(zoom, 1.0, originX, originY);
	}
}
