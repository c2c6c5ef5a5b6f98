package com.zaltetia.android.maps.tiles.projection;

import com.zaltetia.android.maps.tiles.model.TileIndex;
import com.zaltetia.android.maps.tiles.model.ZoomedBoundingBox;
import com.zaltetia.android.maps.tiles.model.ZoomedPoint;

/**
 * 
 * 功能描述: Customized Grid Projection，附带仿射变换参数<br>
 * <p>
 * 注意：<br>
 * 此类直接实现Grid接口，没有继承某些地图投影方式<br>
 * 该投影方式的切片计算与FixedGridProjection相同，另外提供仿射变换及其逆变换<br>
 */
public class CustomGridProjection implements Grid {

	protected static final double TILE_SIZE = 256.0;
	protected final int zoom;
	protected final double scale;
	protected final double originX;
	protected final double originY;

	/**
	 * Six coefficients: x' = a0*x + a1*y + a2 and y' = a3*x + a4*y + a5.
	 */
	protected final double[] affine = new double[6];
	/**
	 * Level 0 is TILE_SIZE*scale*zoom/128, and each level halves it. For example, zoom 256 with
	 * scale 1 gives 512, 256, 128. Only levels 0-29 exist.
	 */
	protected final double[] resolutions = new double[30];

	/**
	 * Create a new Customized Grid Projection.<br>
	 * @param zoom
	 * @param scale
	 * @param originX
	 * @param originY
	 * @param affineStr 用“,”隔开的仿射变换参数
	 */
	public CustomGridProjection(int zoom, double scale, double originX,
			double originY, String affineStr) {
		// A null affineStr throws NullPointerException here.
		String[] affineParams = affineStr.split(",");
		this.zoom = zoom;
		this.scale = scale;

		for (int i = 0; i < this.resolutions.length; i++) {
			if (i == 0) {
				this.resolutions[i] = (TILE_SIZE * scale * zoom) / 128.0;
			} else {
				this.resolutions[i] = this.resolutions[i - 1] / 2.0;
			}
		}
		// With fewer than six values, the rest stay 0. A bad number or a seventh value ends
		// parsing, and the values read so far are kept.
		try {
			for (int i = 0; i < affineParams.length; i++) {
				this.affine[i] = Double.parseDouble(affineParams[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.originX = originX;
		this.originY = originY;
	}

	/**
	 * Apply the affine transform to a Zoomed Point, keeping its zoom.
	 * @param point
	 * @return New Zoomed Point
	 */
	public ZoomedPoint transform(ZoomedPoint point) {
		// Example: coefficients 1,0,10,0,1,20 map (1,1) to (11,21).
		double x = affine[0] * point.getX() + affine[1] * point.getY() + affine[2];
		double y = affine[3] * point.getX() + affine[4] * point.getY() + affine[5];
		return new ZoomedPoint(x, y, point.getZoom());
	}

	/**
	 * Apply the inverse of the affine transform to a Zoomed Point.
	 * @param point
	 * @return
	 */
	public ZoomedPoint inverseTransform(ZoomedPoint point) {
		// Exact inverse of transform by Cramer's rule. Both denominators are ±(a0*a4 - a1*a3), so
		// a zero determinant gives infinite or NaN coordinates.
		double x = (affine[2] * affine[4] - affine[1] * affine[5] - affine[4]
				* point.getX() + affine[1] * point.getY())
				/ (affine[1] * affine[3] - affine[0] * affine[4]);
		double y = (affine[2] * affine[3] - affine[0] * affine[5] - affine[3]
				* point.getX() + affine[0] * point.getY())
				/ (affine[0] * affine[4] - affine[1] * affine[3]);
		return new ZoomedPoint(x, y, point.getZoom());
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
	 * 
	 * @param index
	 * @return
	 */
	@Override
	public ZoomedBoundingBox toBounds(TileIndex index) {
		// Use table lookups.
		double res = this.resolutions[index.getZoom()];
		// Unlike getResolution, there is no range check: a level outside 0-29 throws
		// ArrayIndexOutOfBoundsException. Rows grow upward, so row 0 spans originY to originY +
		// res.
		double minx = this.originX + index.getColumn() * res;
		double maxx = this.originX + (index.getColumn() + 1) * res;
		double miny = this.originY + index.getRow() * res;
		double maxy = this.originY + (index.getRow() + 1) * res;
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
		// floor rather than a plain cast sends points just left of or below the origin to -1, not
		// 0.
		int x = (int) Math.floor((point.getX() - this.originX) / res);
		int y = (int) Math.floor((point.getY() - this.originY) / res);
		// Argument order is y then x, because toBounds pairs getRow with the y axis and getColumn
		// with x.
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
