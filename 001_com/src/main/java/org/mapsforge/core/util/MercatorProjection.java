package org.mapsforge.core.util;

import com.zaltetia.android.maps.v3.projections.Projection;

import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.core.model.Tile;

/**
 * A static facade: every method forwards to the Projection installed by initialize, so results,
 * rounding and clamping are whatever that instance does, but pixelXToLongitude and
 * pixelYToLatitude hold theirs to the world. Until initialize runs, the delegate is spherical
 * Mercator, matching the default bounds below, so a map with no layer yet can still draw
 * (mapsforge's layer thread and scale bar convert positions before any layer).
 */
public final class MercatorProjection {
  /**
   * Earth circumference in meters.
   */
  public static double EARTH_CIRCUMFERENCE = 40075016.686;
  /**
   * Default before initialize: the latitude where a square Web Mercator map ends, atan(sinh(π)) in
   * degrees.
   */
  public static double LATITUDE_MAX = 85.05112877980659;
  /**
   * Derived from LATITUDE_MAX only once, at class load. Assigning LATITUDE_MAX later does not
   * update this field. Only initialize sets both together.
   */
  public static double LATITUDE_MIN = -LATITUDE_MAX;
  public static double LONGITUDE_MAX = 180;
  public static double LONGITUDE_MIN = -LONGITUDE_MAX;

  /**
   * Public and writable. Assigning it directly swaps the delegate but leaves the five bound fields
   * above unchanged.
   */
  public static Projection projection = new com.zaltetia.android.maps.v3.projections.MercatorProjection();

  /**
   * Installs the delegate, then copies its bounds into the static fields once. The fields are
   * neither volatile nor synchronized, so this call should complete before other threads use the
   * class.
   */
  public static void initialize(Projection delegate) {
    // Must come first, because the following lines read the bounds through the field rather than
    // the parameter. If null is passed, the field becomes null and the next line throws. The five
    // bound fields then keep their previous values.
    projection = delegate;
    // The fields hold the values returned at this moment. They are not re-read later if the
    // projection's answers change.
    EARTH_CIRCUMFERENCE = projection.EARTH_CIRCUMFERENCE();
    LATITUDE_MAX = projection.LATITUDE_MAX();
    LATITUDE_MIN = projection.LATITUDE_MIN();
    LONGITUDE_MAX = projection.LONGITUDE_MAX();
    LONGITUDE_MIN = projection.LONGITUDE_MIN();
  }

  /**
   * Calculates the ground resolution based on the given scale factor.
   *
   * @param latitude    the latitude which is used for the calculation.
   * @param scaleFactor the scale factor which is used for the calculation.
   * @param tileSize    the tile size which is used for the calculation.
   * @return the ground resolution for the given latitude and scale factor.
   */
  public static double calculateGroundResolutionWithScaleFactor(double latitude, double scaleFactor, int tileSize) {
    return projection.calculateGroundResolutionWithScaleFactor(latitude, scaleFactor, tileSize);
  }

  /**
   * Calculates the ground resolution for a given latitude and map size.
   *
   * @param latitude the latitude which is used for the calculation.
   * @param mapSize  precomputed size of map.
   * @return the ground resolution for the given latitude and map size.
   */
  public static double calculateGroundResolution(double latitude, long mapSize) {
    return projection.calculateGroundResolution(latitude, mapSize);
  }

  /**
   * Converts a pixel X coordinate and pixel Y coordinate at a certain scale to a LatLong.
   *
   * @param pixelX      the pixel X coordinate that should be converted.
   * @param pixelY      the pixel Y coordinate that should be converted.
   * @param scaleFactor the scale factor at which the coordinate should be converted.
   * @param tileSize    the size of the tile.
   * @return LatLong of the pixel X, Y coordinate.
   */
  public static LatLong fromPixelsWithScaleFactor(double pixelX, double pixelY, double scaleFactor, int tileSize) {
    return projection.fromPixelsWithScaleFactor(pixelX, pixelY, scaleFactor, tileSize);
  }

  /**
   * Converts a pixel X coordinate and pixel Y coordinate to a LatLong.
   *
   * @param pixelX  the pixel X coordinate that should be converted.
   * @param pixelY  the pixel Y coordinate that should be converted.
   * @param mapSize precomputed size of map.
   * @return LatLong of the pixel X, Y coordinate.
   */
  public static LatLong fromPixels(double pixelX, double pixelY, long mapSize) {
    return projection.fromPixels(pixelX, pixelY, mapSize);
  }

  /**
   * Gets the map size for the given scale factor and tile size.
   *
   * @param scaleFactor the scale factor for which the map size should be returned.
   * @param tileSize    the tile size for which the map size should be returned.
   * @return the map size for the given parameters.
   */
  public static long getMapSizeWithScaleFactor(double scaleFactor, int tileSize) {
    return projection.getMapSizeWithScaleFactor(scaleFactor, tileSize);
  }

  /**
   * Gets the map size for the given zoom level and tile size.
   *
   * @param zoomLevel zoom level for which the map size should be returned.
   * @param tileSize  tile size for which the map size should be returned.
   * @return the map size for the given parameters.
   */
  public static long getMapSize(byte zoomLevel, int tileSize) {
    // Has no scale-factor overload of the same name, so a call with an int literal such as
    // getMapSize(5, 256) does not compile without a (byte) cast.
    return projection.getMapSize(zoomLevel, tileSize);
  }

  /**
   * Converts a LatLong to a pixel X,Y coordinate at a given scale factor.
   *
   * @param latLong     the LatLong that should be converted.
   * @param scaleFactor the scale factor at which the coordinate should be converted.
   * @param tileSize    the tile size at which the coordinate should be converted.
   * @return the pixel X, Y coordinate that represents the LatLong.
   */
  public static Point getPixelWithScaleFactor(LatLong latLong, double scaleFactor, int tileSize) {
    return projection.getPixelWithScaleFactor(latLong, scaleFactor, tileSize);
  }

  /**
   * Converts a LatLong to a pixel X,Y coordinate at a given map size.
   *
   * @param latLong the LatLong that should be converted.
   * @param mapSize precomputed size of map.
   * @return the pixel X, Y coordinate that represents the LatLong.
   */
  public static Point getPixel(LatLong latLong, long mapSize) {
    return projection.getPixel(latLong, mapSize);
  }

  /**
   * Converts a LatLong to an absolute pixel X,Y coordinate at a given map size.
   *
   * @param latLong the LatLong that should be converted.
   * @param mapSize precomputed size of map.
   * @return the pixel X, Y coordinate that represents the LatLong.
   */
  public static Point getPixelAbsolute(LatLong latLong, long mapSize) {
    return projection.getPixelAbsolute(latLong, mapSize);
  }

  /**
   * Converts a LatLong to a pixel X,Y coordinate relative to the given Mercator pixel coordinate, using the given map size.
   *
   * @param latLong   the LatLong that should be converted.
   * @param mapSize   precomputed size of map.
   * @param relativePixelX the Mercator pixel X coordinate of the top-left corner.
   * @param relativePixelY the Mercator pixel Y coordinate of the top-left corner.
   * @return the pixel X, Y coordinate that represents the LatLong relative to the given top-left coordinate.
   */
  public static Point getPixelRelative(LatLong latLong, long mapSize, double relativePixelX, double relativePixelY) {
    return projection.getPixelRelative(latLong, mapSize, relativePixelX, relativePixelY);
  }

  /**
   * Converts a LatLong to a pixel X,Y coordinate relative to the given Mercator pixel coordinate, using the given map size.
   *
   * @param latLong   the LatLong that should be converted.
   * @param mapSize   precomputed size of map.
   * @param relativePixel the Mercator pixel coordinate of the top-left corner.
   * @return the pixel X, Y coordinate that represents the LatLong relative to the given top-left coordinate.
   */
  public static Point getPixelRelative(LatLong latLong, long mapSize, Point relativePixel) {
    return projection.getPixelRelative(latLong, mapSize, relativePixel);
  }

  /**
   * Converts a LatLong to a pixel X,Y coordinate relative to the given tile.
   *
   * @param latLong the LatLong that should be converted.
   * @param tile    the tile the coordinate should be relative to.
   * @return the pixel X, Y coordinate that represents the LatLong.
   */
  public static Point getPixelRelativeToTile(LatLong latLong, Tile tile) {
    return projection.getPixelRelativeToTile(latLong, tile);
  }

  /**
   * Converts a latitude coordinate (in degrees) to a pixel Y coordinate at a certain scale. It is used when the y value only needs to be calculated.
   *
   * @param latitude    the latitude coordinate that should be converted.
   * @param scaleFactor the scale factor at which the coordinate should be converted.
   * @param tileSize    the size of tiles to use
   * @return the pixel Y value of the latitude coordinate.
   */
  public static double latitudeToPixelYWithScaleFactor(double latitude, double scaleFactor, int tileSize) {
    return projection.latitudeToPixelYWithScaleFactor(latitude, scaleFactor, tileSize);
  }

  /**
   * Converts a latitude coordinate (in degrees) to a pixel Y coordinate at a certain zoom level. It is used when the y value only needs to be calculated.
   *
   * @param latitude the latitude coordinate that should be converted.
   * @param zoomLevel the zoom level at which the coordinate should be converted.
   * @param tileSize    the size of tiles to use
   * @return the pixel Y value of the latitude coordinate.
   */
  public static double latitudeToPixelY(double latitude, byte zoomLevel, int tileSize) {
    // The byte overload needs an explicit byte argument. With an int literal, Java widens int to
    // double and not to byte, so the call resolves to the scale-factor method instead.
    return projection.latitudeToPixelY(latitude, zoomLevel, tileSize);
  }

  /**
   * Converts a latitude to a pixel Y coordinate at a given map size.
   *
   * @param latitude the latitude coordinate that should be converted.
   * @param mapSize  precomputed size of map.
   * @return the pixel Y coordinate of the latitude value.
   */
  public static double latitudeToPixelY(double latitude, long mapSize) {
    return projection.latitudeToPixelY(latitude, mapSize);
  }

  /**
   * Converts a latitude coordinate (in degrees) to a tile Y number at a certain scale.
   *
   * @param latitude    the latitude coordinate that should be converted.
   * @param scaleFactor the scale factor at which the coordinate should be converted.
   * @return the tile Y number of the latitude value.
   */
  public static int latitudeToTileY(double latitude, double scaleFactor) {
    // Overloaded with a byte zoom level. A call such as latitudeToTileY(lat, 5) lands here and
    // treats 5 as a scale factor, not as zoom level 5. Neither overload takes a tile size, so the
    // tile size used is up to the projection.
    return projection.latitudeToTileY(latitude, scaleFactor);
  }

  /**
   * Converts a latitude coordinate (in degrees) to a tile Y number at a certain zoom level.
   *
   * @param latitude  the latitude coordinate that should be converted.
   * @param zoomLevel the zoom level at which the coordinate should be converted.
   * @return the tile Y number of the latitude value.
   */
  public static int latitudeToTileY(double latitude, byte zoomLevel) {
    // Reached only with a byte argument, for example (byte) 5 or a byte variable.
    return projection.latitudeToTileY(latitude, zoomLevel);
  }

  /**
   * Converts a longitude coordinate (in degrees) to the absolute pixel X coordinate at a certain scale. It is used when the x value only needs to be calculated.
   *
   * @param longitude   the longitude coordinate that should be converted.
   * @param scaleFactor the scale factor at which the coordinate should be converted.
   * @return the absolute pixel X coordinate of the longitude value.
   */
  public static double longitudeToPixelXWithScaleFactor(double longitude, double scaleFactor, int tileSize) {
    return projection.longitudeToPixelXWithScaleFactor(longitude, scaleFactor, tileSize);
  }

  /**
   * Converts a longitude coordinate (in degrees) to a pixel X coordinate at a certain zoom level.
   *
   * @param longitude the longitude coordinate that should be converted.
   * @param mapSize   precomputed size of map.
   * @return the absolute pixel X coordinate of the longitude value.
   */
  public static double longitudeToPixelX(double longitude, long mapSize) {
    return projection.longitudeToPixelX(longitude, mapSize);
  }

  /**
   * Converts a longitude coordinate (in degrees) to the tile X number at a certain scale.
   *
   * @param longitude   the longitude coordinate that should be converted.
   * @param scaleFactor the scale factor at which the coordinate should be converted.
   * @return the tile X number of the longitude value.
   */
  public static int longitudeToTileX(double longitude, double scaleFactor) {
    // Same overload trap as latitudeToTileY: longitudeToTileX(lon, 5) resolves to this
    // scale-factor version.
    return projection.longitudeToTileX(longitude, scaleFactor);
  }

  /**
   * Converts a longitude coordinate (in degrees) to the tile X number at the given zoom level.
   *
   * @param longitude the longitude coordinate that should be converted.
   * @param zoomLevel the zoom level at which the coordinate should be converted.
   * @return the tile X number of the longitude value.
   */
  public static int longitudeToTileX(double longitude, byte zoomLevel) {
    return projection.longitudeToTileX(longitude, zoomLevel);
  }

  /**
   * Converts a distance on the ground in meters to a distance in pixels.
   *
   * @param meters      the distance to convert.
   * @param latitude    the latitude at which the conversion should take place.
   * @param scaleFactor the scale factor at which the conversion should take place.
   * @param tileSize    the size of tiles to use.
   * @return the distance in pixels.
   */
  public static double metersToPixelsWithScaleFactor(float meters, double latitude, double scaleFactor, int tileSize) {
    return projection.metersToPixelsWithScaleFactor(meters, latitude, scaleFactor, tileSize);
  }

  /**
   * Converts a distance on the ground in meters to a distance in pixels.
   *
   * @param meters   the distance to convert.
   * @param latitude the latitude at which the conversion should take place.
   * @param mapSize  precomputed size of map.
   * @return the distance in pixels.
   */
  public static double metersToPixels(float meters, double latitude, long mapSize) {
    return projection.metersToPixels(meters, latitude, mapSize);
  }

  /**
   * Converts a pixel X coordinate at a certain scale to a longitude coordinate.
   *
   * @param pixelX      the pixel X coordinate that should be converted.
   * @param scaleFactor the scale factor at which the coordinate should be converted.
   * @param tileSize    the size of tiles in pixels.
   * @return the longitude value of the pixel X coordinate.
   */
  public static double pixelXToLongitudeWithScaleFactor(double pixelX, double scaleFactor, int tileSize) {
    return projection.pixelXToLongitudeWithScaleFactor(pixelX, scaleFactor, tileSize);
  }

  /**
   * Converts a pixel X coordinate at a certain zoom level to a longitude coordinate.
   *
   * @param pixelX the pixel X coordinate that should be converted.
   * @param mapSize precomputed size of map.
   * @return the longitude value of the pixel X coordinate.
   */
  public static double pixelXToLongitude(double pixelX, long mapSize) {
    // Held to ±180, as pixelYToLatitude to ±90: the layers' planes reach past the world, and
    // mapsforge's BoundingBox of the view throws on a value outside it, which ends its layer thread.
    // Every SpatialReference of this runtime is WGS 84, so no position lies beyond.
    return Math.max(-180, Math.min(180, projection.pixelXToLongitude(pixelX, mapSize)));
  }

  /**
   * Converts a pixel X coordinate to the tile number.
   *
   * @param pixelX      the pixel X coordinate that should be converted.
   * @param scaleFactor the scale factor at which the coordinate should be converted.
   * @param tileSize    the size of tiles in pixels.
   * @return the tile number of the pixel value.
   */
  public static int pixelXToTileX(double pixelX, double scaleFactor, int tileSize) {
    // pixelXToTileX(px, 5, 256) resolves here with 5 as the scale factor. Cast the zoom level to
    // byte to reach the next overload.
    return projection.pixelXToTileX(pixelX, scaleFactor, tileSize);
  }

  /**
   * Converts a pixel X coordinate to the tile number.
   *
   * @param pixelX    the pixel X coordinate that should be converted.
   * @param zoomLevel the zoom level at which the coordinate should be converted.
   * @param tileSize    the size of tiles in pixels.
   * @return the tile number of the pixel value.
   */
  public static int pixelXToTileX(double pixelX, byte zoomLevel, int tileSize) {
    return projection.pixelXToTileX(pixelX, zoomLevel, tileSize);
  }

  /**
   * Converts a pixel Y coordinate at a certain scale to a latitude coordinate.
   *
   * @param pixelY      the pixel Y coordinate that should be converted.
   * @param scaleFactor the scale factor at which the coordinate should be converted.
   * @param tileSize    the size of tiles in pixels.
   * @return the latitude value of the pixel Y coordinate.
   */
  public static double pixelYToLatitudeWithScaleFactor(double pixelY, double scaleFactor, int tileSize) {
    return projection.pixelYToLatitudeWithScaleFactor(pixelY, scaleFactor, tileSize);
  }

  /**
   * Converts a pixel Y coordinate at a certain zoom level to a latitude coordinate.
   *
   * @param pixelY  the pixel Y coordinate that should be converted.
   * @param mapSize precomputed size of map.
   * @return the latitude value of the pixel Y coordinate.
   */
  public static double pixelYToLatitude(double pixelY, long mapSize) {
    return Math.max(-90, Math.min(90, projection.pixelYToLatitude(pixelY, mapSize)));
  }

  /**
   * Converts a pixel Y coordinate to the tile number.
   *
   * @param pixelY      the pixel Y coordinate that should be converted.
   * @param scaleFactor the scale factor at which the coordinate should be converted.
   * @return the tile number of the pixel value.
   */
  public static int pixelYToTileY(double pixelY, double scaleFactor, int tileSize) {
    // Same int-to-double resolution as pixelXToTileX. An int literal in the second position
    // selects this scale-factor version.
    return projection.pixelYToTileY(pixelY, scaleFactor, tileSize);
  }

  /**
   * Converts a pixel Y coordinate to the tile number.
   *
   * @param pixelY    the pixel Y coordinate that should be converted.
   * @param zoomLevel the zoom level at which the coordinate should be converted.
   * @param tileSize    the size of tiles in pixels.
   * @return the tile number of the pixel value.
   */
  public static int pixelYToTileY(double pixelY, byte zoomLevel, int tileSize) {
    return projection.pixelYToTileY(pixelY, zoomLevel, tileSize);
  }

  /**
   * Converts a scale factor to a zoom level.
   *
   * @param scaleFactor the scale factor that should be converted.
   * @return the zoom level of the scale factor.
   */
  public static double scaleFactorToZoomLevel(double scaleFactor) {
    // Returns a fractional zoom level as a double. The inverse, zoomLevelToScaleFactor, accepts
    // only a byte, so a round trip through both is exact only for whole zoom levels.
    return projection.scaleFactorToZoomLevel(scaleFactor);
  }

  /**
   * Converts a tile number to a pixel position.
   *
   * @param tileNumber the tile number that should be converted.
   * @param tileSize   the size of tiles in pixels.
   * @return the pixel position of the tile.
   */
  public static long tileToPixel(long tileNumber, int tileSize) {
    // Takes a long tile number and returns a long, so the multiplication is not limited to int
    // range at high zoom levels. Whether it can still overflow depends on the projection.
    return projection.tileToPixel(tileNumber, tileSize);
  }

  /**
   * Converts a tile X number to a longitude coordinate at a certain scale.
   *
   * @param tileX       the tile X number that should be converted.
   * @param scaleFactor the scale factor at which the coordinate should be converted.
   * @return the longitude value of the tile X number.
   */
  public static double tileXToLongitude(long tileX, double scaleFactor) {
    // tileXToLongitude(x, 5) resolves to this scale-factor overload. Pass (byte) 5 for zoom level
    // 5.
    return projection.tileXToLongitude(tileX, scaleFactor);
  }

  /**
   * Converts a tile X number to a longitude coordinate at a certain zoom level.
   *
   * @param tileX     the tile X number that should be converted.
   * @param zoomLevel the zoom level at which the coordinate should be converted.
   * @return the longitude value of the tile X number.
   */
  public static double tileXToLongitude(long tileX, byte zoomLevel) {
    return projection.tileXToLongitude(tileX, zoomLevel);
  }

  /**
   * Converts a tile Y number to a latitude coordinate at a certain scale.
   *
   * @param tileY       the tile Y number that should be converted.
   * @param scaleFactor the scale factor at which the coordinate should be converted.
   * @return the latitude value of the tile Y number.
   */
  public static double tileYToLatitude(long tileY, double scaleFactor) {
    // Same overload trap as tileXToLongitude: an int literal selects the scale-factor version.
    return projection.tileYToLatitude(tileY, scaleFactor);
  }

  /**
   * Converts a tile Y number to a latitude coordinate at a certain zoom level.
   *
   * @param tileY     the tile Y number that should be converted.
   * @param zoomLevel the zoom level at which the coordinate should be converted.
   * @return the latitude value of the tile Y number.
   */
  public static double tileYToLatitude(long tileY, byte zoomLevel) {
    return projection.tileYToLatitude(tileY, zoomLevel);
  }

  /**
   * Converts a zoom level to a scale factor.
   *
   * @param zoomLevel the zoom level that should be converted.
   * @return the scale factor of the zoom level.
   */
  public static double zoomLevelToScaleFactor(byte zoomLevel) {
    // Only a byte overload exists, so an int zoom level must be cast, and values outside -128..127
    // cannot be expressed.
    return projection.zoomLevelToScaleFactor(zoomLevel);
  }

  /**
   * Blocks instantiation. Throwing here also stops an instance being made by reflection after the
   * private check is bypassed.
   */
  private MercatorProjection() {
    throw new IllegalStateException();
  }
}
