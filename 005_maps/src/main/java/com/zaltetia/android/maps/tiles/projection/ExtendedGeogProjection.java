package com.zaltetia.android.maps.tiles.projection;

/**
 * 功能描述: Extended geographic (longitude/latitude) projection.
 */
public class ExtendedGeogProjection extends LinearProjection {
	/**
	 * Create a new Extended Geog Projection.
	 * @param zoom
	 * @param scale
	 * @param originX
	 * @param originY
	 */
	public ExtendedGeogProjection(int zoom, double scale, double originX,
			double originY) {
		// Resolution is baseResolution times 2^level. ProjectionFactory builds this for any
		// unrecognized name.
		super(zoom, scale, originX, originY);
	}
}
