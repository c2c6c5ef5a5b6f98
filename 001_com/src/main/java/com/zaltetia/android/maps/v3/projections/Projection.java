package com.zaltetia.android.maps.v3.projections;

import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.core.model.Tile;

/**
 * An interface for projections used for generic coordinate transformations.
 */
public interface Projection {
    /**
     * Maximum latitude in degrees.
     */
    double LATITUDE_MAX();

    /**
     * Minimum latitude in degrees.
     */
    double LATITUDE_MIN();

    /**
     * Maximum longitude in degrees.
     */
    double LONGITUDE_MAX();

    /**
     * Minimum longitude in degrees.
     */
    double LONGITUDE_MIN();

    /**
     * Earth's circumference in meters at the equator.
     */
    double EARTH_CIRCUMFERENCE();

    // EXTENT
    /**
     * Set the extent of the current relevant viewport
     * @param leftBottomX
     * @param leftBottomY
     * @param rightTopX
     * @param rightTopY
     */
    public void setExtent(double leftBottomX, double leftBottomY, double rightTopX, double rightTopY);

    /**
     * Calculates the distance on the ground that is represented by a single pixel on the map.
     *
     * @param latitude           the latitude coordinate at which the resolution should be calculated.
     * @param scaleFactor        the scale factor at which the resolution should be calculated.
     * @param displayModelTileSize the tile size at which the resolution should be calculated.
     * @return the ground resolution in meters per pixel.
     */
    double calculateGroundResolutionWithScaleFactor(double latitude, double scaleFactor, int displayModelTileSize);

    /**
     * Calculates the distance on the ground that is represented by a single pixel on the map.
     *
     * @param latitude the latitude coordinate at which the resolution should be calculated.
     * @param mapSize  precomputed size of map.
     * @return the ground resolution in meters per pixel.
     */
    double calculateGroundResolution(double latitude, long mapSize);

    /**
     * Converts a pixel position to a geographic coordinate. The pixel coordinates need to be
     * positioned to the upper-left corner of the image.
     *
     * @param pixelX            horizontal pixel position in pixels.
     * @param pixelY            vertical pixel position in pixels.
     * @param scaleFactor       the scale factor at which the coordinate should be calculated.
     * @param tileSize the tile size at which the coordinate should be calculated.
     * @return a LatLong with the geographic coordinate.
     */
    LatLong fromPixelsWithScaleFactor(double pixelX, double pixelY, double scaleFactor, int tileSize);

    /**
     * Converts a pixel position to a geographic coordinate. The pixel coordinates need to be
     * positioned to the upper-left corner of the image.
     *
     * @param pixelX  horizontal pixel position in pixels.
     * @param pixelY  vertical pixel position in pixels.
     * @param mapSize precomputed size of map.
     * @return a LatLong with the geographic coordinate.
     */
    LatLong fromPixels(double pixelX, double pixelY, long mapSize);

    /**
     * Calculates the absolute pixel position on a map of the given scale factor and display model tile size for a
     * given geographic coordinate.
     *
     * @param latLong   the geographic position for which the pixel position needs to be calculated.
     * @param scaleFactor         the scale factor at which the pixel position should be calculated.
     * @param tileSize  the tile size at which the pixel position should be calculated.
     * @return the pixel position
     */
    Point getPixelWithScaleFactor(LatLong latLong, double scaleFactor, int tileSize);

    /**
     * Calculates the map size for the given scale factor and tile size.
     *
     * @param scaleFactor the scale factor for which the map size should be calculated.
     * @param tileSize    the tile size for which the map size should be calculated.
     * @return the map size in pixels.
     */
    long getMapSizeWithScaleFactor(double scaleFactor, int tileSize);

    /**
     * Calculates the map size for the given zoom level and tile size. The map size is the number of pixels on a side.
     *
     * @param zoomLevel the zoom level for which the map size should be calculated.
     * @param tileSize  the tile size for which the map size should be calculated.
     * @return the map size in pixels.
     */
    long getMapSize(byte zoomLevel, int tileSize);

    /**
     * Calculates the absolute pixel position of a geographic coordinate on a map with the given map size.
     *
     * @param latLong       the geographic position for which the pixel position needs to be calculated.
     * @param mapSize the map size for the calculation.
     * @return the pixel position in pixels.
     */
    Point getPixel(LatLong latLong, long mapSize);

    /**
     * Calculates the absolute pixel position of a geographic coordinate on a map with the given map size.
     *
     * @param latLong   the geographic position for which the pixel position needs to be calculated.
     * @param mapSize   the map size for the calculation.
     * @return the pixel position in pixels.
     */
    Point getPixelAbsolute(LatLong latLong, long mapSize);

    /**
     * Calculates the pixel position of a geographic coordinate on a map with the given map size relative to a
     * given pixel origin point.
     *
     * @param latLong   the geographic position for which the pixel position needs to be calculated.
     * @param mapSize   the map size for the calculation.
     * @param pixelX    the horizontal pixel origin.
     * @param pixelY    the vertical pixel origin.
     * @return the relative pixel position.
     */
    Point getPixelRelative(LatLong latLong, long mapSize, double pixelX, double pixelY);

    /**
     * Calculates the pixel position of a geographic coordinate on a map with the given map size relative to a
     * given pixel origin point.
     *
     * @param latLong   the geographic position for which the pixel position needs to be calculated.
     * @param mapSize   the map size for the calculation.
     * @param origin the pixel origin.
     * @return the relative pixel position.
     */
    Point getPixelRelative(LatLong latLong, long mapSize, Point origin);

    /**
     * Calculates the pixel position of a geographic coordinate relative to the given tile.
     *
     * @param latLong the geographic position for which the pixel position needs to be calculated.
     * @param tile the origin tile.
     * @return the relative pixel position.
     */
    Point getPixelRelativeToTile(LatLong latLong, Tile tile);

    /**
     * Calculates the pixel position on a map of the given scale factor and display model tile size for a given
     * latitude coordinate.
     *
     * @param latitude          the latitude coordinate that should be converted.
     * @param scaleFactor       the scale factor at which the coordinate should be converted.
     * @param tileSize the tile size at which the coordinate should be converted.
     * @return the pixel Y position of the latitude value.
     */
    double latitudeToPixelYWithScaleFactor(double latitude, double scaleFactor, int tileSize);

    /**
     * Calculates the pixel position on a map of the given zoom level and tile size for a given
     * latitude coordinate.
     *
     * @param latitude  the latitude coordinate that should be converted.
     * @param zoomLevel the zoom level at which the coordinate should be converted.
     * @param tileSize  the tile size at which the coordinate should be converted.
     * @return the pixel Y position of the latitude value.
     */
    double latitudeToPixelY(double latitude, byte zoomLevel, int tileSize);

    /**
     * Calculates the pixel position on a map with the given map size for a given latitude coordinate.
     *
     * @param latitude          the latitude coordinate that should be converted.
     * @param mapSize precomputed size of map.
     * @return the pixel Y position of the latitude value.
     */
    double latitudeToPixelY(double latitude, long mapSize);

    /**
     * Calculates the tile Y number of a latitude value at a given scale factor.
     *
     * @param latitude    the latitude at which the Y number should be calculated.
     * @param scaleFactor the scale factor at which the Y number should be calculated.
     * @return the tile Y number.
     */
    int latitudeToTileY(double latitude, double scaleFactor);

    /**
     * Calculates the tile Y number of a latitude value at a given zoom level.
     *
     * @param latitude  the latitude at which the Y number should be calculated.
     * @param zoomLevel the zoom level at which the Y number should be calculated.
     * @return the tile Y number.
     */
    int latitudeToTileY(double latitude, byte zoomLevel);

    /**
     * Calculates the pixel position on a map of the given scale factor and display model tile size for a given
     * longitude coordinate.
     *
     * @param longitude          the longitude coordinate that should be converted.
     * @param scaleFactor       the map scale factor at which the coordinate should be converted.
     * @param tileSize the tile size at which the coordinate should be converted.
     * @return the pixel X position of the longitude value.
     */
    double longitudeToPixelXWithScaleFactor(double longitude, double scaleFactor, int tileSize);

    /**
     * Calculates the pixel position on a map with the given map size for a given longitude coordinate.
     *
     * @param longitude   the longitude coordinate that should be converted.
     * @param mapSize precomputed size of map.
     * @return the pixel X position of the longitude value.
     */
    double longitudeToPixelX(double longitude, long mapSize);

    /**
     * Calculates the tile X number of a longitude value at a given scale factor.
     *
     * @param longitude   the longitude at which the X number should be calculated.
     * @param scaleFactor the scale factor at which the X number should be calculated.
     * @return the tile X number.
     */
    int longitudeToTileX(double longitude, double scaleFactor);

    /**
     * Calculates the tile X number of a longitude value at a given zoom level.
     *
     * @param longitude the longitude at which the X number should be calculated.
     * @param zoomLevel the zoom level at which the X number should be calculated.
     * @return the tile X number.
     */
    int longitudeToTileX(double longitude, byte zoomLevel);

    /**
     * Converts meters to pixels at the given latitude and scale factor.
     *
     * @param meters             the meters to convert to pixels.
     * @param latitude           the latitude which is required for the calculation.
     * @param scaleFactor        the scale factor which is required for the calculation.
     * @param displayModelTileSize the tile size which is required for the calculation.
     * @return the meters in pixels at the given latitude and scale factor.
     */
    double metersToPixelsWithScaleFactor(float meters, double latitude, double scaleFactor, int displayModelTileSize);

    /**
     * Converts the given amount of meters to map pixels at the given latitude and map size.
     *
     * @param meters  the value in meters to convert.
     * @param latitude the latitude of a geographic position.
     * @param mapSize precomputed size of map.
     * @return the amount of pixels at the given latitude.
     */
    double metersToPixels(float meters, double latitude, long mapSize);

    /**
     * Converts one dimension of a pixel position to a longitude coordinate. The pixel coordinates need to be positioned
     * to the upper-left corner of the image.
     *
     * @param pixelX            horizontal pixel position in pixels.
     * @param scaleFactor       the scale factor at which the coordinate should be calculated.
     * @param tileSize the tile size at which the coordinate should be calculated.
     * @return the longitude value of the pixel position.
     */
    double pixelXToLongitudeWithScaleFactor(double pixelX, double scaleFactor, int tileSize);

    /**
     * Converts one dimension of a pixel position to a longitude coordinate. The pixel coordinates need to be positioned
     * to the upper-left corner of the image.
     *
     * @param pixelX  horizontal pixel position in pixels.
     * @param mapSize precomputed size of map.
     * @return the longitude value of the pixel position.
     */
    double pixelXToLongitude(double pixelX, long mapSize);

    /**
     * Convenience method to calculate the tile X number of a pixel X position with a given display model tile size.
     *
     * @param pixelX            the pixel X position that should be converted.
     * @param scaleFactor       the scale factor at which the tile X number should be calculated.
     * @param tileSize the tile size at which the tile X number should be calculated.
     * @return the tile X number.
     */
    int pixelXToTileX(double pixelX, double scaleFactor, int tileSize);

    /**
     * Convenience method to calculate the tile X number of a pixel X position with a given display model tile size.
     *
     * @param pixelX    the pixel X position that should be converted.
     * @param zoomLevel the zoom level at which the tile X number should be calculated.
     * @param tileSize the tile size at which the tile X number should be calculated.
     * @return the tile X number.
     */
    int pixelXToTileX(double pixelX, byte zoomLevel, int tileSize);

    /**
     * Converts one dimension of a pixel position to a latitude coordinate. The pixel coordinates need to be positioned
     * to the upper-left corner of the image.
     *
     * @param pixelY            vertical pixel position in pixels.
     * @param scaleFactor       the scale factor at which the coordinate should be calculated.
     * @param tileSize the tile size at which the coordinate should be calculated.
     * @return the latitude value of the pixel position.
     */
    double pixelYToLatitudeWithScaleFactor(double pixelY, double scaleFactor, int tileSize);

    /**
     * Converts one dimension of a pixel position to a latitude coordinate. The pixel coordinates need to be positioned
     * to the upper-left corner of the image.
     *
     * @param pixelY  vertical pixel position in pixels.
     * @param mapSize precomputed size of map.
     * @return the latitude value of the pixel position.
     */
    double pixelYToLatitude(double pixelY, long mapSize);

    /**
     * Convenience method to calculate the tile Y number of a pixel Y position with a given display model tile size.
     *
     * @param pixelY            the pixel Y position that should be converted.
     * @param scaleFactor       the scale factor at which the tile Y number should be calculated.
     * @param tileSize the tile size at which the tile Y number should be calculated.
     * @return the tile Y number.
     */
    int pixelYToTileY(double pixelY, double scaleFactor, int tileSize);

    /**
     * Convenience method to calculate the tile Y number of a pixel Y position with a given display model tile size.
     *
     * @param pixelY    the pixel Y position that should be converted.
     * @param zoomLevel the zoom level at which the tile Y number should be calculated.
     * @param tileSize the tile size at which the tile Y number should be calculated.
     * @return the tile Y number.
     */
    int pixelYToTileY(double pixelY, byte zoomLevel, int tileSize);

    /**
     * Calculates the "best" zoom level for an arbitrary scale factor.
     *
     * @param scaleFactor the scale factor for which the zoom level should be calculated.
     * @return an approximate zoom level representing the scale factor.
     */
    double scaleFactorToZoomLevel(double scaleFactor);

    /**
     * Converts a tile number to a pixel position.
     *
     * @param tileNumber the tile number to convert.
     * @param tileSize the tile size at which the tile number should be converted.
     * @return the pixel number of the tile number.
     */
    long tileToPixel(long tileNumber, int tileSize);

    /**
     * Converts a tile X number to the corresponding longitude value at a given scale factor.
     *
     * @param tileX       the tile X number.
     * @param scaleFactor the scale factor at which the X number should be converted.
     * @return the longitude value of the tile X number.
     */
    double tileXToLongitude(long tileX, double scaleFactor);

    /**
     * Converts a tile X number to the corresponding longitude value at a given zoom level.
     *
     * @param tileX the tile X number.
     * @param zoomLevel the zoom level at which the X number should be converted.
     * @return the longitude value of the tile X number.
     */
    double tileXToLongitude(long tileX, byte zoomLevel);

    /**
     * Converts a tile Y number to the corresponding latitude value at a given scale factor.
     *
     * @param tileY       the tile Y number.
     * @param scaleFactor the scale factor at which the Y number should be converted.
     * @return the latitude value of the tile Y number.
     */
    double tileYToLatitude(long tileY, double scaleFactor);

    /**
     * Converts a tile Y number to the corresponding latitude value at a given zoom level.
     *
     * @param tileY     the tile Y number.
     * @param zoomLevel the zoom level at which the Y number should be converted.
     * @return the latitude value of the tile Y number.
     */
    double tileYToLatitude(long tileY, byte zoomLevel);

    /**
     * Calculates the scale factor for a given zoom level. Each increment of a zoom level corresponds to a doubling
     * of the scale factor, so the relationship between zoom level and scale factor is not linear but exponential.
     *
     * @param zoomLevel the zoom level for which the scale factor should be calculated.
     * @return the scale factor for the given zoom level.
     */
    double zoomLevelToScaleFactor(byte zoomLevel);

}
