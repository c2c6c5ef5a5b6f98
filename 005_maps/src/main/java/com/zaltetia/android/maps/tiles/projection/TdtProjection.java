package com.zaltetia.android.maps.tiles.projection;

/**
 * 
 * <b>GeogTdt 投影方式，scale 固定为 0.703125<br>
 */
public class TdtProjection extends FlippedGridProjection {
	/**
	 * Create a new Tdt Projection.
	 * @param zoom
	 * @param originX
	 * @param originY
	 */
	public TdtProjection(int zoom, double originX, double originY) {
		// Rows count down from originY. Level 0 resolution is 1.40625 * zoom.
		super(zoom, 0.703125, originX, originY);
	}
}
