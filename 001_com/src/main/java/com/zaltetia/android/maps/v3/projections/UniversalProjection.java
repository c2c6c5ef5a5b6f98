/*
 * Converts between map coordinates and pixel or tile positions using a plain linear scale over a
 * configurable rectangular extent. It works for either geographic degrees or projected units. The
 * constructor picks a mode from the reference type, derives the circumference from the radius and
 * sets the bounds, which an explicit extent or later setExtent may replace. Every
 * coordinate-to-pixel method scales against those shared bounds, with y growing downward from the
 * top bound. Tile methods chain the pixel methods with a fixed tile size. Ground resolution and
 * meters-to-pixels branch on the mode.
 */
package com.zaltetia.android.maps.v3.projections;

import com.zaltetia.android.maps.v3.geometry.Envelope;
import com.zaltetia.android.maps.v3.geometry.SpatialReference;

import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.core.model.Tile;

import java.util.Arrays;

public class UniversalProjection implements Projection {

	/**
	 * Replaced in the constructor by 2πr, so it reflects the given radius in both modes; ground
	 * resolution divides it by the map size.
	 */
	protected double EARTH_CIRCUMFERENCE = 4.0075016686E07;
	/**
	 * The LATITUDE bounds are the y axis and the LONGITUDE bounds the x axis, in degrees in
	 * geographic mode and in projection units otherwise; pixel y = 0 sits at LATITUDE_MAX.
	 */
	protected double LATITUDE_MAX = 90.0;
	protected double LATITUDE_MIN = -90.0;
	protected double LONGITUDE_MAX = 180.0;
	protected double LONGITUDE_MIN = -180.0;
	/**
	 * Tile-index conversions multiply and divide by this same size, so its value cancels and any
	 * positive size gives the same tile numbers.
	 */
	protected int DUMMY_TILE_SIZE = 256;

	// 0 = geographic, 1 = projected
	protected byte crsType = 0;

	/**
	 * type must be non-null because equals is called on it; radius sets the circumference in both
	 * branches, and a non-empty extent overrides the default bounds.
	 */
	public UniversalProjection(SpatialReference.Type type,
			double radius, Envelope extent) {
		EARTH_CIRCUMFERENCE = 2 * Math.PI * radius;

		// Any type other than GEOGRAPHIC, not just one specific projected type, takes the
		// projected branch.
		if (type.equals(SpatialReference.Type.GEOGRAPHIC)) {
			this.crsType = 0;
			LATITUDE_MAX = 90.0;
			LATITUDE_MIN = -90.0;
			LONGITUDE_MAX = 180.0;
			LONGITUDE_MIN = -180.0;

		} else {
			this.crsType = 1;
			// The default projected extent is a square of half a circumference each way; radius
			// 6378137 gives about ±20037508.34.
			LATITUDE_MAX = EARTH_CIRCUMFERENCE / 2;
			LATITUDE_MIN = -LATITUDE_MAX;
			LONGITUDE_MAX = LATITUDE_MAX;
			LONGITUDE_MIN = -LATITUDE_MAX;

		}

		// A null or empty extent keeps the defaults chosen above.
		if (extent != null && !extent.isEmpty()) {
			LONGITUDE_MIN = extent.getxMin();
			LONGITUDE_MAX = extent.getxMax();
			LATITUDE_MIN = extent.getyMin();
			LATITUDE_MAX = extent.getyMax();
		}

	}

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
		// Geographic example: latitude 60 gives cos = 0.5, so 4.0075e7 × 0.5 / 256 ≈ 78271.5 per
		// pixel at map size 256.
		long mapSize = getMapSizeWithScaleFactor(scaleFactor, tileSize);
		if(this.crsType == 0){
			return (Math.cos(latitude * (Math.PI / 180)) * EARTH_CIRCUMFERENCE())
					/ mapSize;
		}else{
			// In projected mode the result is the same at every latitude and does not depend on
			// the extent.
			return EARTH_CIRCUMFERENCE / mapSize;
		}
		
	}

	@Override
	public double calculateGroundResolution(double latitude, long mapSize) {
		if(this.crsType == 0){
			return (Math.cos(latitude * (Math.PI / 180)) * EARTH_CIRCUMFERENCE())
					/ mapSize;
		}else{
			return EARTH_CIRCUMFERENCE / mapSize;
		}
		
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
		// Since 2^(log2 s) = s, the size is tileSize × scaleFactor, truncated to a long; scale
		// factor 4 with tiles of 256 gives 1024.
		if (scaleFactor < 1) {
			throw new IllegalArgumentException(
					"scale factor must not < 1 " + scaleFactor);
		}

		return (long) (tileSize * Math.pow(2, scaleFactorToZoomLevel(scaleFactor)));
	}

	@Override
	public long getMapSize(byte zoomLevel, int tileSize) {
		if (zoomLevel < 0) {
			throw new IllegalArgumentException(
					"zoom level must not be negative: " + zoomLevel);
		}
		// tileSize × 2^zoomLevel, for example 256 << 3 = 2048.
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
		// Example with bounds -90..90 and map size 512: latitude 45 gives (90 − 45) / 180 × 512 =
		// 128.
		return (LATITUDE_MAX - latitude) / (LATITUDE_MAX - LATITUDE_MIN) * mapSize;
	}

	@Override
	public double latitudeToPixelY(double latitude, byte zoomLevel,
			int tileSize) {
		long mapSize = getMapSize(zoomLevel, tileSize);
		return (LATITUDE_MAX - latitude) / (LATITUDE_MAX - LATITUDE_MIN) * mapSize;
	}

	@Override
	public double latitudeToPixelY(double latitude, long mapSize) {
		return (LATITUDE_MAX - latitude) / (LATITUDE_MAX - LATITUDE_MIN) * mapSize;
	}

	@Override
	public int latitudeToTileY(double latitude, double scaleFactor) {
		// The pixel value divided by the tile size is the fraction of the extent times 2^zoom, so
		// the dummy size does not affect the tile index.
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
		// Example with bounds -180..180 and map size 512: longitude 0 gives 180 / 360 × 512 = 256.
		return (longitude - LONGITUDE_MIN) / (LONGITUDE_MAX - LONGITUDE_MIN) * mapSize;
	}

	@Override
	public double longitudeToPixelX(double longitude, long mapSize) {
		return (longitude - LONGITUDE_MIN) / (LONGITUDE_MAX - LONGITUDE_MIN) * mapSize;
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
		// The check is inclusive, so pixelX = mapSize is accepted and maps to LONGITUDE_MAX, while
		// any negative value throws.
		if (pixelX < 0 || pixelX > mapSize) {
			throw new IllegalArgumentException(
					"invalid pixelX coordinate at zoom level " + scaleFactor
							+ ": " + pixelX);
		}
		return pixelX / mapSize
				* (LONGITUDE_MAX - LONGITUDE_MIN) + LONGITUDE_MIN;
	}

	@Override
	public double pixelXToLongitude(double pixelX, long mapSize) {
		if (pixelX < 0 || pixelX > mapSize) {
			throw new IllegalArgumentException(
					"invalid pixelX coordinate " + mapSize + ": " + pixelX);
		}
		return pixelX / mapSize * (LONGITUDE_MAX - LONGITUDE_MIN)
				+ LONGITUDE_MIN;
	}

	@Override
	public int pixelXToTileX(double pixelX, double scaleFactor, int tileSize) {
		// scaleFactor is used as the number of tiles per axis, so the highest index is scaleFactor
		// − 1; pixel 700 with tiles of 256 and scale factor 2 gives 2.73, clamped to 1.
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
		// Inverse of latitudeToPixelY: pixel 0 gives LATITUDE_MAX and pixel mapSize gives
		// LATITUDE_MIN.
		return LATITUDE_MAX
				- (LATITUDE_MAX - LATITUDE_MIN) * (pixelY / mapSize);
	}

	@Override
	public double pixelYToLatitude(double pixelY, long mapSize) {
		if (pixelY < 0 || pixelY > mapSize) {
			throw new IllegalArgumentException(
					"invalid pixelY coordinate " + mapSize + ": " + pixelY);
		}
		return LATITUDE_MAX
				- (LATITUDE_MAX - LATITUDE_MIN) * (pixelY / mapSize);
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
		// Base-2 logarithm, for example 8 → 3; the result can be fractional for scale factors that
		// are not powers of two.
		return Math.log(scaleFactor) / Math.log(2);
	}

	@Override
	public long tileToPixel(long tileNumber, int tileSize) {
		return tileNumber * tileSize;
	}

	@Override
	public double tileXToLongitude(long tileX, double scaleFactor) {
		// Tile 1 at scale factor 4 gives pixel 256 on a 1024 map, which is −90 with bounds
		// -180..180; a tile index above the tile count throws through the range check.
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
		// Inverse of scaleFactorToZoomLevel, for example zoom 3 → 8.
		return Math.pow(2.0, zoomLevel);
	}
	
	/**
	 * Because setExtent mutates the hashed bounds, an instance used as a hash key changes bucket
	 * after it is called.
	 */
	@Override
	public int hashCode() {
		// Uses the same fields as equals, hashed by bit pattern to match Double.compare.
		return 31 * crsType + Arrays.hashCode(new double[] { EARTH_CIRCUMFERENCE,
				LATITUDE_MIN, LATITUDE_MAX, LONGITUDE_MIN, LONGITUDE_MAX });
	}

	@Override
	public boolean equals(Object obj) {
		// Subclass instances pass this test, and DUMMY_TILE_SIZE is not part of the comparison.
		if(!(obj instanceof UniversalProjection)){
			return false;
		}
		
		UniversalProjection o = (UniversalProjection)obj;
		
		if(o.crsType != this.crsType){
			return false;
		}
		
		// Double.compare treats NaN as equal to NaN and 0.0 as different from −0.0, which matches
		// the bit-pattern hashing.
		if(Double.compare(this.EARTH_CIRCUMFERENCE, o.EARTH_CIRCUMFERENCE) != 0){
			return false;
		}
		if(Double.compare(this.LATITUDE_MIN, o.LATITUDE_MIN) ==0 
				&& Double.compare(this.LATITUDE_MAX, o.LATITUDE_MAX) == 0
				&& Double.compare(this.LONGITUDE_MIN, o.LONGITUDE_MIN) ==0
				&&	Double.compare(this.LONGITUDE_MAX, o.LONGITUDE_MAX) == 0){
			return true;
		}
		
		return false;
		
		
	} 
}
