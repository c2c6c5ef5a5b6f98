package com.zaltetia.android.maps.tiles.projection;

import com.zaltetia.android.maps.tiles.model.TileIndex;
import com.zaltetia.android.maps.tiles.model.ZoomedBoundingBox;
import com.zaltetia.android.maps.tiles.model.ZoomedPoint;

/**
 * 功能描述: Fixed Grid Projection：固定栅格投影方式<br>
 * <p>
 * 各级分辨率在构造时按2之幂预先算成表，运算时直接查表。
 * 
 *
 */
public class FixedGridProjection implements Grid {

	protected static final double TILE_SIZE = 256.0;
	protected final int zoom;
	protected final double scale;
	protected final double originX;
	protected final double originY;

	/**
	 * Level 0 is TILE_SIZE*scale*zoom/128, halved per level. For example, zoom 256 with scale 1
	 * gives 512, 256, 128. Only levels 0-29 exist.
	 */
	protected final double[] resolutions = new double[30];

	/**
	 * Create a new Fixed Grid Projection.
	 * 
	 * @param zoom
	 * @param scale
	 * @param originX
	 * @param originY
	 */
	public FixedGridProjection(int zoom, double scale, double originX,
			double originY) {
		this.zoom = zoom;
		this.scale = scale;
		for (int i = 0; i < this.resolutions.length; i++) {
			if (i == 0) {
				this.resolutions[i] = (TILE_SIZE * scale * zoom) / 128.0;
			} else {
				this.resolutions[i] = this.resolutions[i - 1] / 2.0;
			}
		}

		this.originX = originX;
		this.originY = originY;
	}

	/**
	 * Get the zoom level of this grid projection.
	 * 
	 * @return
	 */
	@Override
	public int getZoom() {
		return this.zoom;
	}

	/**
	 * Get the scale of this grid projection.
	 * 
	 * @return
	 */
	@Override
	public double getScale() {
		return this.scale;
	}

	/**
	 * Get the origin X of this grid projection.
	 * 
	 * @return
	 */
	@Override
	public double getOriginX() {
		return this.originX;
	}

	/**
	 * Get the origin Y of this grid projection.
	 * 
	 * @return
	 */
	@Override
	public double getOriginY() {
		return this.originY;
	}

	/**
	 * Transform a Tile Index to a Zoomed BoundingBox.
	 * 
	 * @param index
	 * @return
	 */
	@Override
	public ZoomedBoundingBox toBounds(TileIndex index) {
		// Use table lookups.
		double res = this.resolutions[index.getZoom()];
		// The table index is unchecked, so levels outside 0-29 throw. Rows grow upward: row 0
		// spans originY to originY + res.
		double minx = this.originX + index.getColumn() * res;
		double maxx = this.originX + (index.getColumn() + 1) * res;
		double miny = this.originY + index.getRow() * res;
		double maxy = this.originY + (index.getRow() + 1) * res;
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
		// Use table lookups
		double res = this.resolutions[point.getZoom()];
		// floor keeps points left of or below the origin at -1, where a cast would give 0.
		int x = (int) Math.floor((point.getX() - this.originX) / res);
		int y = (int) Math.floor((point.getY() - this.originY) / res);
		// y goes first to match toBounds, which reads getRow on the y axis.
		return new TileIndex(y, x, point.getZoom());
	}

	/**
	 * Get the resolution at the zoom level.
	 * 
	 * @param zoom
	 * @return
	 */
	@Override
	public double getResolution(int zoom) {
		// Out-of-range levels quietly use the level 1 value.
		if (zoom < 0 || zoom >= this.resolutions.length) {
			// Fall back to zoom level 1.
			zoom = 1;
		}
		return this.resolutions[zoom];
	}

}
