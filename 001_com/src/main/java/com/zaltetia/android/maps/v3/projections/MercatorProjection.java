/*
 * Converts latitudes to pixel rows and back with the spherical Mercator formula, on a square map
 * of mapSize pixels. The inherited helpers derive mapSize from a zoom level or scale factor and a
 * tile size, and longitude handling is inherited too.
 */
package com.zaltetia.android.maps.v3.projections;

/**
 * Spherical Mercator (the web map projection): longitude maps linearly as in WGS84Projection,
 * latitude through the Mercator formula, kept within ±85.0511 so the map is square.
 */
public class MercatorProjection extends WGS84Projection {

	public MercatorProjection() {
		LATITUDE_MAX = 85.05112877980659;
		LATITUDE_MIN = -85.05112877980659;
	}

	private double toPixelY(double latitude, long mapSize) {
		// Latitude is clamped first, so inputs near the poles, where the log grows without bound,
		// land on a finite row.
		latitude = Math.max(LATITUDE_MIN, Math.min(LATITUDE_MAX, latitude));
		double sinLatitude = Math.sin(latitude * (Math.PI / 180));
		// y runs from 0 at the north limit to 1 at the south limit. For latitude 0, sin is 0 and
		// log 1 is 0, so y is 0.5, the middle row.
		double y = 0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI);
		return y * mapSize;
	}

	private double toLatitude(double pixelY, long mapSize) {
		// Rows outside 0..mapSize throw; toLatitude does not clamp the way toPixelY does.
		if (pixelY < 0 || pixelY > mapSize) {
			throw new IllegalArgumentException("invalid pixelY coordinate " + mapSize + ": " + pixelY);
		}
		double y = 0.5 - (pixelY / mapSize);
		// The inverse of toPixelY. For pixelY = mapSize/2, y is 0 and exp(0) is 1. atan 1 is π/4,
		// and 90 - 360·(π/4)/π gives 0.
		return 90 - 360 * Math.atan(Math.exp(-y * (2 * Math.PI))) / Math.PI;
	}

	@Override
	public double latitudeToPixelYWithScaleFactor(double latitude, double scaleFactor, int tileSize) {
		return toPixelY(latitude, getMapSizeWithScaleFactor(scaleFactor, tileSize));
	}

	@Override
	public double latitudeToPixelY(double latitude, byte zoomLevel, int tileSize) {
		return toPixelY(latitude, getMapSize(zoomLevel, tileSize));
	}

	@Override
	public double latitudeToPixelY(double latitude, long mapSize) {
		return toPixelY(latitude, mapSize);
	}

	@Override
	public double pixelYToLatitudeWithScaleFactor(double pixelY, double scaleFactor, int tileSize) {
		return toLatitude(pixelY, getMapSizeWithScaleFactor(scaleFactor, tileSize));
	}

	@Override
	public double pixelYToLatitude(double pixelY, long mapSize) {
		return toLatitude(pixelY, mapSize);
	}
}
