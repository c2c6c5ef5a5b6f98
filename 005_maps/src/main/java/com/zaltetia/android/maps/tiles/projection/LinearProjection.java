package com.zaltetia.android.maps.tiles.projection;

import com.zaltetia.android.maps.tiles.model.TileIndex;
import com.zaltetia.android.maps.tiles.model.ZoomedBoundingBox;
import com.zaltetia.android.maps.tiles.model.ZoomedPoint;

/**
 * 功能描述: 直线投影方式 <br>
 * 各级分辨率为基础分辨率乘以2的zoom次幂。
 */

public class LinearProjection implements Grid {

	protected static final double BASE_RESOLUTION = 1.0 / 1024.0;
	protected final int zoom;
	protected final double scale;
	protected final double baseResolution;
	protected final double originX;
	protected final double originY;

	/**
	 * Create a new Linear Projection.
	 * @param zoom
	 * @param scale
	 * @param originX
	 * @param originY
	 */
	public LinearProjection(int zoom, double scale, double originX,
			double originY) {
		this.zoom = zoom;
		this.scale = scale;
		// Example: zoom 256 with scale 1 gives (1/1024) * 256 / 128 = 1/512.
		this.baseResolution = BASE_RESOLUTION * scale * zoom / 128.0;
		this.originX = originX;
		this.originY = originY;
	}

	/**
	 * Transform a Tile Index to a Zoomed BoundingBox.
	 * 
	 * @param index
	 * @return
	 */
	@Override
	public ZoomedBoundingBox toBounds(TileIndex index) {
		// This local scale is the tile resolution and shadows the field. Rows grow upward from
		// originY.
		double scale = this.getResolution(index.getZoom());
		double minx = this.originX + index.getColumn() * scale;
		double maxx = this.originX + (index.getColumn() + 1) * scale;
		double miny = this.originY + index.getRow() * scale;
		double maxy = this.originY + (index.getRow() + 1) * scale;
		return new ZoomedBoundingBox(minx, miny, maxx, maxy, index.getZoom());
	}

	/**
	 * Transform a Zoomed Point to its Tile Index.
	 * 
	 * @param point
	 * @return
	 */
	@Override
	public TileIndex toTile(ZoomedPoint point) {
		double scale = getResolution(point.getZoom());
		// floor sends points just left of or below the origin to -1 rather than 0.
		int x = (int) Math.floor((point.getX() - this.originX) / scale);
		int y = (int) Math.floor((point.getY() - this.originY) / scale);
		return new TileIndex(y, x, point.getZoom());
	}

	/**
	 * Get the zoom level of this linear projection.
	 * 
	 * @return
	 */
	@Override
	public int getZoom() {
		return this.zoom;
	}

	/**
	 * Get the scale of this linear projection.
	 * 
	 * @return
	 */
	@Override
	public double getScale() {
		return this.scale;
	}

	/**
	 * Get the origin X of this linear projection.
	 * 
	 * @return
	 */
	@Override
	public double getOriginX() {
		return this.originX;
	}

	/**
	 * Get the origin Y of this linear projection.
	 * 
	 * @return
	 */
	@Override
	public double getOriginY() {
		return this.originY;
	}

	/**
	 * Get the resolution at the zoom level.
	 * 
	 * @param zoom
	 * @return
	 */
	@Override
	public double getResolution(int zoom) {
		// Doubles with each level, unlike the halving grid tables, and accepts any int. With a
		// base of 1/512, level 9 gives 1.0.
		return this.baseResolution * Math.pow(2.0, zoom);
	}

}
