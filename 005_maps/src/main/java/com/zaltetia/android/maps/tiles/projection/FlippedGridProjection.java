package com.zaltetia.android.maps.tiles.projection;

import com.zaltetia.android.maps.tiles.model.TileIndex;
import com.zaltetia.android.maps.tiles.model.ZoomedBoundingBox;
import com.zaltetia.android.maps.tiles.model.ZoomedPoint;

/**
 * 功能描述: Flipped Grid Projection.
 * <p>
 * 原点位于左上角，行号自原点向下递增
 * 
 *
 */
public class FlippedGridProjection implements Grid {

	protected static final double TILE_SIZE = 256.0;
	protected final int zoom;
	protected final double scale;
	protected final double originX;
	protected final double originY;

	/**
	 * Level 0 is TILE_SIZE*scale*zoom/128, halved per level. Only levels 0-29 exist.
	 */
	protected final double[] resolutions = new double[30];

	/**
	 * Create a new Flipped Grid Projection.
	 * @param zoom
	 * @param scale
	 * @param originX
	 * @param originY
	 */
	public FlippedGridProjection(int zoom, double scale, double originX,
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
	 * @return
	 */
	@Override
	public int getZoom() {
		return this.zoom;
	}

	/**
	 * Get the scale of this grid projection.
	 * @return
	 */
	@Override
	public double getScale() {
		return this.scale;
	}

	/**
	 * Get the origin X of this grid projection.
	 * @return
	 */
	@Override
	public double getOriginX() {
		return this.originX;
	}

	/**
	 * Get the origin Y of this grid projection.
	 * @return
	 */
	@Override
	public double getOriginY() {
		return this.originY;
	}

	/**
	 * Transform a Tile Index to a Zoomed BoundingBox.
	 * @param index
	 * @return
	 */
	@Override
	public ZoomedBoundingBox toBounds(TileIndex index) {
		// Use table lookups.
		double res = this.resolutions[index.getZoom()];
		double minx = this.originX + index.getColumn() * res;
		double maxx = this.originX + (index.getColumn() + 1) * res;
		// Rows grow downward. With originY 90 and res 45, row 0 spans 45 to 90 and row 1 spans 0
		// to 45. The table index is unchecked.
		double miny = this.originY - (index.getRow() + 1) * res;
		double maxy = this.originY - index.getRow() * res;
		return new ZoomedBoundingBox(minx, miny, maxx, maxy, index.getZoom());
	}

	/**
	 * Transform a Zoomed Point to its Tile Index.
	 * @param point
	 * @return
	 */
	@Override
	public TileIndex toTile(ZoomedPoint point) {
		// Use table lookups
		double res = this.resolutions[point.getZoom()];
		int x = (int) Math.floor((point.getX() - this.originX) / res);
		// Reversing the subtraction makes y grow downward. floor puts points above originY in row
		// -1.
		int y = (int) Math.floor((this.originY - point.getY()) / res);
		// y goes first to match toBounds, which reads getRow on the y axis.
		return new TileIndex(y, x, point.getZoom());
	}

	/**
	 * Get the resolution at the zoom level.
	 * @param zoom
	 * @return
	 */
	@Override
	public double getResolution(int zoom) {
		// Out-of-range levels return the level 1 value instead of throwing.
		if (zoom < 0 || zoom >= this.resolutions.length) {
			// Fall back to zoom level 1.
			zoom = 1;
		}
		return this.resolutions[zoom];
	}
}
