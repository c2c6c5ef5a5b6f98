package com.zaltetia.android.maps.tiles.projection;

/**
 * 功能描述: Proj/Proj2000 坐标投影方式<br>
 * 
 */
public class ProjectedProjection extends LinearProjection {
	/**
	 * Create a new Proj2000 Projection.
	 * @param zoom
	 * @param scale
	 * @param originX
	 * @param originY
	 */
	public ProjectedProjection(int zoom, double scale, double originX,
			double originY) {
		// ProjectionFactory passes the scale truncated to a whole number.
		super(zoom, scale, originX, originY);
	}
}
