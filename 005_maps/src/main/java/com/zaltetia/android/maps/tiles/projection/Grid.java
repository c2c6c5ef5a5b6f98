package com.zaltetia.android.maps.tiles.projection;

/**
 * 功能描述: Grid Projection Interface.
 * <br> 
 * 地图投影方式接口，提供比例、原点及各级分辨率<br>
 *
 */
public interface Grid extends TileProjection {
	/**
	 * Get the scale of this grid projection.
	 * 
	 * @return
	 */
	public double getScale();

	/**
	 * Get the origin X of this grid projection.
	 * 
	 * @return
	 */
	public double getOriginX();

	/**
	 * Get the origin Y of this grid projection.
	 * 
	 * @return
	 */
	public double getOriginY();

	/**
	 * Get the resolution at the tile zoom level.
	 * 
	 * @param zoom
	 * @return
	 */
	public double getResolution(int zoom);
}
