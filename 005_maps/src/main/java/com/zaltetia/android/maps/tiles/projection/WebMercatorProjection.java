/*
 * Maps longitude/latitude points to tiles on the Web Mercator grid of 2^zoom columns and rows, and
 * maps tiles back to their longitude/latitude bounds. Rows count downward from the north edge.
 */
package com.zaltetia.android.maps.tiles.projection;

import com.zaltetia.android.maps.tiles.model.TileIndex;
import com.zaltetia.android.maps.tiles.model.ZoomedBoundingBox;
import com.zaltetia.android.maps.tiles.model.ZoomedPoint;

/**
 * <b>功能描述: Web Mercator Projection，按 Web 墨卡托切片方式计算 tile 与经纬度范围</b>
 *
 */
public class WebMercatorProjection implements TileProjection {

	@Override
	public int getZoom() {
		// Fixed at 256; the tile level used by toBounds and toTile comes from the index or point
		// instead.
		return 256;
	}

	@Override
	public ZoomedBoundingBox toBounds(TileIndex index) {
		int zoom = index.getZoom();
		int xTile = index.getColumn();
		int yTile = index.getRow();

		double dleft = tileLeftLon(xTile, zoom);
		double dtop = tileTopLat(yTile, zoom);

		double dright = tileRightLon(xTile, zoom);
		double dbottom = tileBottomLat(yTile, zoom);

		// Rows increase southward, so the top latitude is the larger value and is passed as the
		// box's max y.
		return new ZoomedBoundingBox(dleft, dbottom, dright, dtop, zoom);
	}

	@Override
	public TileIndex toTile(ZoomedPoint point) {
		double longitude = point.getX();
		double latitude = point.getY();
		int zoom = point.getZoom();

		int x = lonToTileX(longitude, zoom);
		int y = latToTileY(latitude, zoom);

		return new TileIndex(y, x, zoom);
	}

	int lonToTileX(double lon, int zoom) {
		// Example: lon 0 at zoom 1 gives floor(180 × 2 / 360) = 1, the eastern column.
		return (int) Math.floor((lon + 180) * Math.pow(2, zoom) / 360);
	}

	/**
	 * At lat 0, tan(π/4) = 1 and its log is 0, so zoom 1 gives floor(1 / 2 × 2) = 1; northern
	 * latitudes give smaller rows.
	 */
	int latToTileY(double lat, int zoom) {
		return (int) Math
				.floor((1 + Math.log(Math.tan(Math.PI / 4 - Math.PI * lat
						/ 360)) / Math.PI)
						/ 2 * Math.pow(2, zoom));
	}

	double tileLeftLon(int x, int zoom) {
		return (360.0 / Math.pow(2.0D, zoom)) * (x) - 180;
	}

	/**
	 * Inverse of the row formula; y = 2^(zoom−1) gives exp(0) = 1 and atan = π/4, so latitude 0,
	 * the equator.
	 */
	double tileTopLat(int y, int zoom) {
		return (360 * (Math.PI / 4 - Math.atan(Math.exp(Math.PI
				* (y / Math.pow(2, zoom - 1) - 1))))) / Math.PI;
	}

	double tileRightLon(int x, int zoom) {
		return (360.0 / Math.pow(2.0D, zoom)) * (x + 1) - 180;
	}

	/**
	 * Equals the top of row y + 1, so adjacent rows share an edge.
	 */
	double tileBottomLat(int y, int zoom) {
		return (360 * (Math.PI / 4 - Math.atan(Math.exp(Math.PI
				* ((y + 1) / Math.pow(2, zoom - 1) - 1))))) / Math.PI;
	}
}
