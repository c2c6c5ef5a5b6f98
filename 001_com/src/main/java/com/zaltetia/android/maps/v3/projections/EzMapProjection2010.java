/*
 * Maps between pixel coordinates and a flat 0..512 square of "latitude" and "longitude" values for
 * the mapsforge Projection interface. Longitude grows linearly with pixel x, and latitude falls
 * linearly as pixel y grows, so latitude 512 is the top edge. Map size in pixels is tileSize times
 * 2^zoom, or tileSize times the scale factor; most methods derive that size first and then scale
 * by value/512. Tile helpers use a fixed 256-pixel tile size, which cancels out of the
 * tile-to-coordinate results.
 */
package com.zaltetia.android.maps.v3.projections;

import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.core.model.Tile;

public class EzMapProjection2010 implements Projection {
    // 地球周长
    protected double EARTH_CIRCUMFERENCE = 40075016.686;
    /**
     * This is the tile size for the tile helpers, which take no tile size argument; in
     * tileXToLongitude and tileYToLatitude it cancels out, so any positive value gives the same
     * coordinate.
     */
    private final int DUMMY_TILE_SIZE = 256;
    // Both axes span a fixed 0..512 coordinate range
    protected double LATITUDE_MAX = 512;
    protected double LATITUDE_MIN = 0;
    protected double LONGITUDE_MAX = 512;
    protected double LONGITUDE_MIN = 0;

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
    public double calculateGroundResolutionWithScaleFactor(double latitude, double scaleFactor, int tileSize) {
        long mapSize = getMapSizeWithScaleFactor(scaleFactor, tileSize);
        // Meters per pixel are the circumference scaled by the cosine of the latitude taken as
        // degrees, divided by the map width in pixels; latitude 0 with mapSize 1024 gives about
        // 39136 m.
        return Math.cos(latitude * (Math.PI / 180)) * EARTH_CIRCUMFERENCE() / mapSize;
    }

    @Override
    public double calculateGroundResolution(double latitude, long mapSize) {
        return Math.cos(latitude * (Math.PI / 180)) * EARTH_CIRCUMFERENCE() / mapSize;
    }

    @Override
    public LatLong fromPixelsWithScaleFactor(double pixelX, double pixelY, double scaleFactor, int tileSize) {
        return new LatLong(pixelYToLatitudeWithScaleFactor(pixelY, scaleFactor, tileSize),
                pixelXToLongitudeWithScaleFactor(pixelX, scaleFactor, tileSize));
    }

    @Override
    public LatLong fromPixels(double pixelX, double pixelY, long mapSize) {
        return new LatLong(pixelYToLatitude(pixelY, mapSize),
                pixelXToLongitude(pixelX, mapSize));
    }

    @Override
    public long getMapSizeWithScaleFactor(double scaleFactor, int tileSize) {
        // A scale factor below 1 would give a negative zoom and a map smaller than one tile, so it
        // is rejected; scale 4 with 256-pixel tiles gives log2(4)=2 and 256*4=1024 pixels, and the
        // cast drops any fraction.
        if (scaleFactor < 1) throw new IllegalArgumentException("scale factor must not < 1 " + scaleFactor);

        return (long) (tileSize * Math.pow(2, scaleFactorToZoomLevel(scaleFactor)));
    }

    @Override
    public long getMapSize(byte zoomLevel, int tileSize) {
        if (zoomLevel < 0) throw new IllegalArgumentException("zoom level must not be negative: " + zoomLevel);

        // The cast to long binds before the shift, so the shift is done in 64 bits; zoom 2 with
        // 256-pixel tiles gives 1024.
        return (long) tileSize << zoomLevel;
    }

    @Override
    public Point getPixelWithScaleFactor(LatLong latLong, double scaleFactor, int tileSize) {
        double pixelX = longitudeToPixelXWithScaleFactor(latLong.longitude, scaleFactor, tileSize);
        double pixelY = latitudeToPixelYWithScaleFactor(latLong.latitude, scaleFactor, tileSize);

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
    public Point getPixelRelative(LatLong latLong, long mapSize, double x, double y) {
        // Subtracting the origin gives coordinates relative to it, such as a tile's top-left
        // corner in getPixelRelativeToTile.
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
    public double latitudeToPixelYWithScaleFactor(double latitude, double scaleFactor, int tileSize) {
        long mapSize = getMapSizeWithScaleFactor(scaleFactor, tileSize);

        // The latitude axis is inverted: latitude 128 with mapSize 1024 gives (384/512)*1024 =
        // 768, and latitude 512 maps to y 0.
        return ((512.0 - latitude) / 512.0) * mapSize;
    }

    @Override
    public double latitudeToPixelY(double latitude, byte zoomLevel, int tileSize) {
        long mapSize = getMapSize(zoomLevel, tileSize);

        // In the zoom-level variant, zoom 1 with 256-pixel tiles and latitude 384 gives
        // (128/512)*512 = 128.
        return ((512.0 - latitude) / 512.0) * mapSize;
    }

    @Override
    public double latitudeToPixelY(double latitude, long mapSize) {
        return ((512.0 - latitude) / 512.0) * mapSize;
    }

    @Override
    public int latitudeToTileY(double latitude, double scaleFactor) {
        return pixelYToTileY(latitudeToPixelYWithScaleFactor(latitude, scaleFactor, DUMMY_TILE_SIZE), scaleFactor, DUMMY_TILE_SIZE);
    }

    @Override
    public int latitudeToTileY(double latitude, byte zoomLevel) {
        return pixelYToTileY(latitudeToPixelY(latitude, zoomLevel, DUMMY_TILE_SIZE), zoomLevel, DUMMY_TILE_SIZE);
    }

    @Override
    public double longitudeToPixelXWithScaleFactor(double longitude, double scaleFactor, int tileSize) {
        long mapSize = getMapSizeWithScaleFactor(scaleFactor, tileSize);

        // Longitude 128 with mapSize 1024 gives 256; values outside 0..512 are not clamped and
        // land off the map.
        return (longitude / 512.0) * mapSize;
    }

    @Override
    public double longitudeToPixelX(double longitude, long mapSize) {
        return (longitude / 512.0) * mapSize;
    }

    @Override
    public int longitudeToTileX(double longitude, double scaleFactor) {
        return pixelXToTileX(longitudeToPixelXWithScaleFactor(longitude, scaleFactor, DUMMY_TILE_SIZE), scaleFactor, DUMMY_TILE_SIZE);
    }

    @Override
    public int longitudeToTileX(double longitude, byte zoomLevel) {
        return pixelXToTileX(longitudeToPixelX(longitude, getMapSize(zoomLevel, DUMMY_TILE_SIZE)), zoomLevel, DUMMY_TILE_SIZE);
    }

    @Override
    public double metersToPixelsWithScaleFactor(float meters, double latitude, double scaleFactor, int tileSize) {
        // A distance is divided by meters per pixel, so the result grows with the map size.
        return meters / calculateGroundResolutionWithScaleFactor(latitude, scaleFactor, tileSize);
    }

    @Override
    public double metersToPixels(float meters, double latitude, long mapSize) {
        return meters / calculateGroundResolution(latitude, mapSize);
    }

    @Override
    public double pixelXToLongitudeWithScaleFactor(double pixelX, double scaleFactor, int tileSize) {
        long mapSize = getMapSizeWithScaleFactor(scaleFactor, tileSize);
        // Both edges are accepted: pixelX 0 gives 0 and pixelX equal to mapSize gives 512;
        // anything outside throws.
        if (pixelX < 0 || pixelX > mapSize) {
            throw new IllegalArgumentException("invalid pixelX coordinate at zoom level " + scaleFactor + ": " + pixelX);
        }

        return (512.0 * pixelX / mapSize);
    }

    @Override
    public double pixelXToLongitude(double pixelX, long mapSize) {
        if (pixelX < 0 || pixelX > mapSize) {
            throw new IllegalArgumentException("invalid pixelX coordinate " + mapSize + ": " + pixelX);
        }

        return (512.0 * pixelX / mapSize);
    }

    @Override
    public int pixelXToTileX(double pixelX, double scaleFactor, int tileSize) {
        // The result is clamped to tiles 0..scaleFactor-1, since the map is scaleFactor tiles
        // wide; pixelX 700 with 256-pixel tiles and scale 2 gives 2.73, capped to 1, and the int
        // cast truncates.
        return (int) Math.min(Math.max(pixelX / tileSize, 0), scaleFactor - 1);
    }

    @Override
    public int pixelXToTileX(double pixelX, byte zoomLevel, int tileSize) {
        // The same clamp applies with 2^zoom tiles, so a pixel exactly on the right edge still
        // maps to the last tile rather than one past it.
        return (int) Math.min(Math.max(pixelX / tileSize, 0), Math.pow(2, zoomLevel) - 1);
    }

    @Override
    public double pixelYToLatitudeWithScaleFactor(double pixelY, double scaleFactor, int tileSize) {
        long mapSize = getMapSizeWithScaleFactor(scaleFactor, tileSize);
        if (pixelY < 0 || pixelY > mapSize) {
            throw new IllegalArgumentException("invalid pixelY coordinate at zoom level " + scaleFactor + ": " + pixelY);
        }

        // This inverts latitudeToPixelY: pixelY 768 with mapSize 1024 gives 512*(1-0.75) = 128.
        return (512.0 * (1 - (pixelY / mapSize)));
    }

    @Override
    public double pixelYToLatitude(double pixelY, long mapSize) {
        if (pixelY < 0 || pixelY > mapSize) {
            throw new IllegalArgumentException("invalid pixelY coordinate " + mapSize + ": " + pixelY);
        }

        return (512.0 * (1 - (pixelY / mapSize)));
    }

    @Override
    public int pixelYToTileY(double pixelY, double scaleFactor, int tileSize) {
        return (int) Math.min(Math.max(pixelY / tileSize, 0), scaleFactor - 1);
    }

    @Override
    public int pixelYToTileY(double pixelY, byte zoomLevel, int tileSize) {
        return (int) Math.min(Math.max(pixelY / tileSize, 0), Math.pow(2, zoomLevel) - 1);
    }

    @Override
    public double scaleFactorToZoomLevel(double scaleFactor) {
        // This is log2 of the scale factor, the inverse of zoomLevelToScaleFactor; 8 gives 3, and
        // non-powers of two give fractional zooms.
        return Math.log(scaleFactor) / Math.log(2);
    }

    @Override
    public long tileToPixel(long tileNumber, int tileSize) {
        return tileNumber * tileSize;
    }

    @Override
    public double tileXToLongitude(long tileX, double scaleFactor) {
        return pixelXToLongitudeWithScaleFactor(tileX * DUMMY_TILE_SIZE, scaleFactor, DUMMY_TILE_SIZE);
    }

    @Override
    public double tileXToLongitude(long tileX, byte zoomLevel) {
        return pixelXToLongitude(tileX * DUMMY_TILE_SIZE, getMapSize(zoomLevel, DUMMY_TILE_SIZE));
    }

    @Override
    public double tileYToLatitude(long tileY, double scaleFactor) {
        return pixelYToLatitudeWithScaleFactor(tileY * DUMMY_TILE_SIZE, scaleFactor, DUMMY_TILE_SIZE);
    }

    @Override
    public double tileYToLatitude(long tileY, byte zoomLevel) {
        // This gives the tile's top edge: tileY 1 at zoom 1 is pixel 256 of 512, which is latitude
        // 256.
        return pixelYToLatitude(tileY * DUMMY_TILE_SIZE, getMapSize(zoomLevel, DUMMY_TILE_SIZE));
    }

    @Override
    public double zoomLevelToScaleFactor(byte zoomLevel) {
        return Math.pow(2, zoomLevel);
    }

    @Override
    public void setExtent(double minLongitude, double minLatitude, double maxLongitude, double maxLatitude) {
        // Only these fields change; the conversion methods above use the literal 512 and do not
        // read them, so the extent affects just what the bound getters report.
        this.LONGITUDE_MIN = minLongitude;
        this.LONGITUDE_MAX = maxLongitude;

        this.LATITUDE_MIN = minLatitude;
        this.LATITUDE_MAX = maxLatitude;
    }

}
