/*
 * Converts between longitude/latitude and pixel or tile positions over a fixed world extent with
 * no constructor setup. Every pixel formula hard-codes the ±180 and ±90 degree ranges instead of
 * reading the bound fields, so those fields only feed the getters, and the circumference is used
 * only for ground resolution. Map size comes from a zoom level (a bit shift) or from a scale
 * factor (tileSize × factor). The coordinate methods scale against that size, and the tile methods
 * chain them with a fixed 256 tile size.
 */
package com.zaltetia.android.maps.v3.projections;

import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.core.model.Tile;

/**
 * A linear mapping of longitude/latitude in degrees onto map pixels.
 */
public class WGS84Projection implements Projection {

	/**
	 * Defaults equal the whole-world degree range; the pixel conversions below use literal 90, 180
	 * and 360 and never read these fields.
	 */
	protected double EARTH_CIRCUMFERENCE = 4.0075016686E07;
	protected double LATITUDE_MAX = 90.0;
	protected double LATITUDE_MIN = -90.0;
	protected double LONGITUDE_MAX = 180.0;
	protected double LONGITUDE_MIN = -180.0;

	/**
	 * Tile-index conversions scale by this size and then divide by it again, so the tile numbers
	 * do not depend on its value.
	 */
	private final int DUMMY_TILE_SIZE = 256;

	
	@Override
	public double EARTH_CIRCUMFERENCE() {
		return EARTH_CIRCUMFERENCE;
	}

	@Override
	public double LATITUDE_MAX() {
		return LATITUDE_MAX;
	}

	@Override
	public double LATITUDE_MIN() {
		return LATITUDE_MIN;
	}

	@Override
	public double LONGITUDE_MAX() {
		return LONGITUDE_MAX;
	}

	@Override
	public double LONGITUDE_MIN() {
		return LONGITUDE_MIN;
	}

	@Override
	public void setExtent(double xmin, double ymin, double xmax, double ymax) {
		LONGITUDE_MIN = xmin;
		LONGITUDE_MAX = xmax;
		LATITUDE_MIN = ymin;
		LATITUDE_MAX = ymax;

	}

	@Override
	public double calculateGroundResolutionWithScaleFactor(double latitude,
			double scaleFactor, int tileSize) {
		long mapSize = getMapSizeWithScaleFactor(scaleFactor, tileSize);
		// Example: latitude 60 gives cos = 0.5, so 4.0075016686e7 × 0.5 / 256 ≈ 78271.5 per pixel
		// at map size 256; the value falls toward zero near the poles.
		return (Math.cos(latitude * (Math.PI / 180)) * EARTH_CIRCUMFERENCE())
				/ mapSize;
	}

	@Override
	public double calculateGroundResolution(double latitude, long mapSize) {

		return (Math.cos(latitude * (Math.PI / 180)) * EARTH_CIRCUMFERENCE())
				/ mapSize;
	}

	@Override
	public LatLong fromPixelsWithScaleFactor(double pixelX, double pixelY,
			double scaleFactor, int tileSize) {
		return new LatLong(pixelYToLatitudeWithScaleFactor(pixelY, scaleFactor,
				tileSize), pixelXToLongitudeWithScaleFactor(pixelX, scaleFactor,
				tileSize));
	}

	@Override
	public LatLong fromPixels(double pixelX, double pixelY, long mapSize) {
		return new LatLong(pixelYToLatitude(pixelY, mapSize),
				pixelXToLongitude(pixelX, mapSize));
	}

	@Override
	public long getMapSizeWithScaleFactor(double scaleFactor, int tileSize) {
		if (scaleFactor < 1) {
			throw new IllegalArgumentException(
					"scale factor must not < 1 " + scaleFactor);
		}

		// Since 2^(log2 s) = s, this is tileSize × scaleFactor truncated to a long; scale factor 2
		// with tiles of 256 gives 512.
		return (long) (tileSize * Math.pow(2, scaleFactorToZoomLevel(scaleFactor)));
	}

	@Override
	public long getMapSize(byte zoomLevel, int tileSize) {
		if (zoomLevel < 0) {
			throw new IllegalArgumentException(
					"zoom level must not be negative: " + zoomLevel);
		}
		// A negative zoom is rejected above; tile size 256 at zoom 2 gives 256 << 2 = 1024.
		return ((long) tileSize) << zoomLevel;
	}

	@Override
	public Point getPixelWithScaleFactor(LatLong latLong, double scaleFactor,
			int tileSize) {
		double pixelX = longitudeToPixelXWithScaleFactor(latLong.longitude,
				scaleFactor, tileSize);
		double pixelY = latitudeToPixelYWithScaleFactor(latLong.latitude,
				scaleFactor, tileSize);
		return new Point(pixelX, pixelY);
	}

	@Override
	public Point getPixel(LatLong latLong, long mapSize) {
		double pixelX = longitudeToPixelX(latLong.longitude, mapSize);
		double pixelY = latitudeToPixelY(latLong.latitude, mapSize);
		return new Point(pixelX, pixelY);
	}

	@Override
	public Point getPixelAbsolute(LatLong latLong, long mapSize) {
		return getPixelRelative(latLong, mapSize, 0, 0);

	}

	@Override
	public Point getPixelRelative(LatLong latLong, long mapSize, double x,
			double y) {
		double pixelX = longitudeToPixelX(latLong.longitude, mapSize) - x;
		double pixelY = latitudeToPixelY(latLong.latitude, mapSize) - y;
		return new Point(pixelX, pixelY);
	}

	@Override
	public Point getPixelRelative(LatLong latLong, long mapSize, Point origin) {
		return getPixelRelative(latLong, mapSize, origin.x, origin.y);
	}

	@Override
	public Point getPixelRelativeToTile(LatLong latLong, Tile tile) {
		return getPixelRelative(latLong, tile.mapSize, tile.getOrigin());
	}

	@Override
	public double latitudeToPixelYWithScaleFactor(double latitude,
			double scaleFactor, int tileSize) {
		long mapSize = getMapSizeWithScaleFactor(scaleFactor, tileSize);
		// Latitude 90 maps to pixel 0 and −90 to mapSize; for example latitude 0 at map size 512
		// gives 0.5 × 512 = 256.
		return (90 - latitude) / 180 * mapSize;
	}

	@Override
	public double latitudeToPixelY(double latitude, byte zoomLevel,
			int tileSize) {
		long mapSize = getMapSize(zoomLevel, tileSize);
		return (90 - latitude) / 180 * mapSize;
	}

	@Override
	public double latitudeToPixelY(double latitude, long mapSize) {
		return (90 - latitude) / 180 * mapSize;
	}

	@Override
	public int latitudeToTileY(double latitude, double scaleFactor) {
		return pixelYToTileY(
				latitudeToPixelYWithScaleFactor(latitude, scaleFactor,
						DUMMY_TILE_SIZE), scaleFactor, DUMMY_TILE_SIZE);
	}

	@Override
	public int latitudeToTileY(double latitude, byte zoomLevel) {
		return pixelYToTileY(
				latitudeToPixelY(latitude, zoomLevel, DUMMY_TILE_SIZE),
				zoomLevel, DUMMY_TILE_SIZE);
	}

	@Override
	public double longitudeToPixelXWithScaleFactor(double longitude,
			double scaleFactor, int tileSize) {
		long mapSize = getMapSizeWithScaleFactor(scaleFactor, tileSize);
		// Longitude −180 maps to 0 and 180 to mapSize; for example 90 at map size 1024 gives 270 /
		// 360 × 1024 = 768.
		return (longitude + 180) / 360 * mapSize;
	}

	@Override
	public double longitudeToPixelX(double longitude, long mapSize) {
		return (longitude + 180) / 360 * mapSize;
	}

	@Override
	public int longitudeToTileX(double longitude, double scaleFactor) {
		return pixelXToTileX(
				longitudeToPixelXWithScaleFactor(longitude, scaleFactor,
						DUMMY_TILE_SIZE), scaleFactor, DUMMY_TILE_SIZE);
	}

	@Override
	public int longitudeToTileX(double longitude, byte zoomLevel) {
		return pixelXToTileX(
				longitudeToPixelX(longitude, getMapSize(zoomLevel, DUMMY_TILE_SIZE)),
				zoomLevel, DUMMY_TILE_SIZE);
	}

	@Override
	public double metersToPixelsWithScaleFactor(float meters, double latitude,
			double scaleFactor, int tileSize) {
		return meters
				/ calculateGroundResolutionWithScaleFactor(latitude,
						scaleFactor, tileSize);
	}

	@Override
	public double metersToPixels(float meters, double latitude, long mapSize) {
		return meters / calculateGroundResolution(latitude, mapSize);
	}

	@Override
	public double pixelXToLongitudeWithScaleFactor(double pixelX,
			double scaleFactor, int tileSize) {
		long mapSize = getMapSizeWithScaleFactor(scaleFactor, tileSize);
		// Inclusive check: 0 and mapSize are both valid, and anything outside throws instead of
		// wrapping around.
		if (pixelX < 0 || pixelX > mapSize) {
			throw new IllegalArgumentException(
					"invalid pixelX coordinate at zoom level " + scaleFactor
							+ ": " + pixelX);
		}
		// Inverse of longitudeToPixelX: pixel 768 on a 1024 map gives 360 × (0.75 − 0.5) = 90.
		return 360 * ((pixelX / mapSize) - 0.5);
	}

	@Override
	public double pixelXToLongitude(double pixelX, long mapSize) {
		if (pixelX < 0 || pixelX > mapSize) {
			throw new IllegalArgumentException(
					"invalid pixelX coordinate " + mapSize + ": " + pixelX);
		}
		return 360 * ((pixelX / mapSize) - 0.5);
	}

	@Override
	public int pixelXToTileX(double pixelX, double scaleFactor, int tileSize) {
		// Clamps to the range 0 to scaleFactor − 1, treating the scale factor as the tile count
		// per axis; a negative pixel yields tile 0.
		return (int) Math.min(Math.max(pixelX / tileSize, 0), scaleFactor - 1);
	}

	@Override
	public int pixelXToTileX(double pixelX, byte zoomLevel, int tileSize) {
		return (int) Math.min(Math.max(pixelX / tileSize, 0),
				Math.pow(2, zoomLevel) - 1);
	}

	@Override
	public double pixelYToLatitudeWithScaleFactor(double pixelY,
			double scaleFactor, int tileSize) {
		long mapSize = getMapSizeWithScaleFactor(scaleFactor, tileSize);
		if (pixelY < 0 || pixelY > mapSize) {
			throw new IllegalArgumentException(
					"invalid pixelY coordinate at zoom level " + scaleFactor
							+ ": " + pixelY);
		}
		// Inverse of latitudeToPixelY: pixel 256 at map size 512 gives 90 − 90 = 0.
		return 90 - 180 * (pixelY / mapSize);
	}

	@Override
	public double pixelYToLatitude(double pixelY, long mapSize) {
		if (pixelY < 0 || pixelY > mapSize) {
			throw new IllegalArgumentException(
					"invalid pixelY coordinate " + mapSize + ": " + pixelY);
		}
		return 90 - 180 * (pixelY / mapSize);
	}

	@Override
	public int pixelYToTileY(double pixelY, double scaleFactor, int tileSize) {
		return (int) Math.min(Math.max(pixelY / tileSize, 0), scaleFactor - 1);
	}

	@Override
	public int pixelYToTileY(double pixelY, byte zoomLevel, int tileSize) {
		return (int) Math.min(Math.max(pixelY / tileSize, 0),
				Math.pow(2, zoomLevel) - 1);
	}

	@Override
	public double scaleFactorToZoomLevel(double scaleFactor) {
		return Math.log(scaleFactor) / Math.log(2);
	}

	@Override
	public long tileToPixel(long tileNumber, int tileSize) {
		return tileNumber * tileSize;
	}

	@Override
	public double tileXToLongitude(long tileX, double scaleFactor) {
		// Tile 3 at scale factor 4 gives pixel 768 on a 1024 map, so longitude 90; tile 4 is the
		// right edge, and a higher index throws.
		return pixelXToLongitudeWithScaleFactor(tileX * DUMMY_TILE_SIZE,
				scaleFactor, DUMMY_TILE_SIZE);
	}

	@Override
	public double tileXToLongitude(long tileX, byte zoomLevel) {
		return pixelXToLongitude(
				tileX * DUMMY_TILE_SIZE,
				getMapSize(zoomLevel, DUMMY_TILE_SIZE));
	}

	@Override
	public double tileYToLatitude(long tileY, double scaleFactor) {
		return pixelYToLatitudeWithScaleFactor(tileY * DUMMY_TILE_SIZE,
				scaleFactor, DUMMY_TILE_SIZE);
	}

	@Override
	public double tileYToLatitude(long tileY, byte zoomLevel) {
		return pixelYToLatitude(
				tileY * DUMMY_TILE_SIZE,
				getMapSize(zoomLevel, DUMMY_TILE_SIZE));
	}

	@Override
	public double zoomLevelToScaleFactor(byte zoomLevel) {
		// Inverse of scaleFactorToZoomLevel: zoom 4 gives 16, and log2(16) returns 4.
		return Math.pow(2, zoomLevel);
	}

}
