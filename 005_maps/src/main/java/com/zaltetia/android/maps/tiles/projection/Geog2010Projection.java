/*
 * Fixed-grid projection with scale 1.0, giving a level-0 resolution of 2 × zoom.
 */
package com.zaltetia.android.maps.tiles.projection;

/**
 * Geog2010 投影方式，scale 固定为 1.0
 */
public class Geog2010Projection extends FixedGridProjection {
	public Geog2010Projection(int zoom, double originX, double originY) {
		super(zoom, 1.0, originX, originY);
	}
}
