package com.zaltetia.android.maps.tiles.projection;

/**
 * 功能描述: Creates a Grid from a projection name and its parameters.
 */
public class ProjectionFactory {
	/**
	 * Create a Grid from the projection name and parameters.
	 * @param name
	 * @param params
	 * @param affineStr
	 * @return
	 */
	public Grid create(String name, double[] params, String affineStr) {
		Grid grid = null;
		// Names are compared case-sensitively and a null name throws. A spec parsed as "geog"
		// reaches the final branch.
		if (name.equals("Geog") || name.equals("Geog2000")) {
			// A fractional zoom is truncated by the int cast.
			int zoom = params.length > 0 ? (int) params[0] : 256;

			double originX = params.length > 1 ? params[1] : 0;
			double originY = params.length > 2 ? params[2] : 0;
			grid = new GeogProjection(zoom, originX, originY);
		} else if (name.equals("Proj") || name.equals("Proj2000")) {
			int zoom = params.length > 0 ? (int) params[0] : 256;

			// Every Proj parameter after zoom is truncated to a whole number, so 1.5 becomes 1.
			double scale = params.length > 1 ? (int) params[1] : 114699D;
			double originX = params.length > 2 ? (int) params[2] : 0;
			double originY = params.length > 3 ? (int) params[3] : 0;
			grid = new ProjectedProjection(zoom, scale, originX, originY);
		} else if (name.equals("Geog2010")) {
			int zoom = params.length > 0 ? (int) params[0] : 256;

			double originX = params.length > 1 ? params[1] : 0;
			double originY = params.length > 2 ? params[2] : 0;

			grid = new Geog2010Projection(zoom, originX, originY);

		} else if (name.equals("GeogTdt")) {
			int zoom= params.length > 0 ? (int) params[0] : 256;
			
			// Defaults to (-180, 90), because FlippedGridProjection counts rows down from originY.
			double originX = params.length > 1 ? params[1] : -180;
			double originY = params.length > 2 ? params[2] : 90;

			grid = new TdtProjection(zoom, originX,originY);
		} else if (name.equals("Geog25")) {
			int zoom= params.length > 0 ? (int) params[0] : 256;
		
			
			double originX = params.length > 1 ? params[1] : 0;
			double originY = params.length > 2 ? params[2] : 0;
			// Only this branch uses affineStr; the other branches ignore it.
			grid = new Geog25Projection(zoom, originX,originY , affineStr);
			
		} else {
			// When no name or a bad name is passed in, we return the extended
			// geog projection.
			int zoom = (int) (params.length > 0 ? params[0] : 256);
			// Here params[1] is the scale, and the origins move to params[2] and [3] with defaults
			// (-180, -90). All values are truncated to int.
			double scale = (int) (params.length > 1 ? params[1] : 1);
			double originX = (int) (params.length > 2 ? params[2] : -180);
			double originY = (int) (params.length > 3 ? params[3] : -90);

			grid = new ExtendedGeogProjection(zoom, scale, originX, originY);
		}
		return grid;
	}
}
