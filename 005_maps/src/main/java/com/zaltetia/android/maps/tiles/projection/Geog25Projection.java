package com.zaltetia.android.maps.tiles.projection;

/**
 * <b>功能描述: Geog25 投影方式，scale 固定为 1.0，附带仿射变换参数</b>
 * 
 * 
 */
public class Geog25Projection extends CustomGridProjection {
	/**
	 * Create a new Geog25 Projection.
	 * 
	 * @param zoom
	 * @param originX
	 * @param originY
	 * @param affineStr
	 */
	public Geog25Projection(int zoom, double originX, double originY, String affineStr) {
		// The affine values are parsed by CustomGridProjection. With scale 1, level 0 resolution
		// is 2 * zoom.
		super(zoom, 1.0, originX, originY, affineStr);
	}
}
