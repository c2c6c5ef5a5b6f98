/*
 * Extends the mapsforge map file reader so that a file can limit its coverage to a polygon given
 * in its header comment. After the file opens, init finds the Boundary= marker and builds a JTS
 * polygon from the comma-separated numbers after it. supportsTile checks the zoom range first;
 * when a polygon exists, it accepts a tile only if the polygon contains the tile's centre. Without
 * a polygon, or if that test throws, the base reader decides.
 */
package com.zaltetia.android.maps.v3.layers.ezmap.datastore;

import com.zaltetia.android.maps.v3.MapViewDelegate;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;

import java.io.File;

import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.Tile;
import org.mapsforge.map.reader.MapFile;
import org.mapsforge.map.reader.header.MapFileInfo;

public class EzMapFile extends MapFile {
    /**
     * The coordinates are read from just after this marker to the end of the comment.
     */
    final String BOUNDARY = "Boundary=";
    /**
     * Null when the comment has no marker or parsing failed.
     */
    protected Geometry boundary = null;

    public EzMapFile(File mapFile, String language) {
        super(mapFile, language);
        this.init();
    }

    public EzMapFile(File mapFile) {
        super(mapFile);
        this.init();
    }

    public EzMapFile(String mapFileName, String language) {
        super(mapFileName, language);
        this.init();
    }

    @Override
    public boolean supportsTile(Tile tile) {
        try {
            MapFileInfo info = this.getMapFileInfo();
            if (tile.zoomLevel < info.zoomLevelMin || tile.zoomLevel > info.zoomLevelMax) {
                return false;
            } else {
                if (this.boundary != null) {
                    try {
                        BoundingBox bbox = tile.getBoundingBox();
                        GeometryFactory gf = new GeometryFactory();
                        // Envelope takes x1, x2, y1, y2, so the boundary numbers are in longitude,
                        // latitude order.
                        Geometry tileGeometry = gf.toGeometry(new Envelope(bbox.minLongitude, bbox.maxLongitude, bbox.minLatitude, bbox.maxLatitude));
                        // Only the tile's centroid is tested, so a tile that is partly inside is
                        // accepted only if its centre falls inside.
                        return this.boundary.contains(tileGeometry.getCentroid());
                    } catch (Exception e) {}
                }

                return super.supportsTile(tile);
            }
        } catch (Exception e) {
            if (MapViewDelegate.isDebug) e.printStackTrace();
            return false;
        }
    }

    private void init() {
        try {
            MapFileInfo mapFileInfo = this.getMapFileInfo();
            if (mapFileInfo!=null && mapFileInfo.comment!=null && mapFileInfo.comment.length()>0) {
                int start = mapFileInfo.comment.indexOf(this.BOUNDARY);
                if (start!=-1) {
                    String boundaryString = mapFileInfo.comment.substring(start + this.BOUNDARY.length());
                    String[] coords = boundaryString.split(",");
                    // Numbers are taken in x,y pairs and an odd trailing number is dropped; for
                    // example, 7 numbers give 3 coordinates.
                    int size = coords.length/2;
                    Coordinate[] coordinates = new Coordinate[size];
                    for (int i=0; i<size; i++) {
                        coordinates[i] = new Coordinate(Double.parseDouble(coords[i*2]), Double.parseDouble(coords[(i*2)+1]));
                    }

                    GeometryFactory gf = new GeometryFactory();
                    // createPolygon needs a closed ring of at least four points whose first point
                    // equals its last; otherwise it throws, the catch absorbs the error, and
                    // boundary stays null.
                    this.boundary = gf.createPolygon(coordinates);
                }
            }
        } catch (Exception e) {
            if (MapViewDelegate.isDebug) e.printStackTrace();
        }
    }
}
