/*
 * Abstract graphics layer whose subclasses return graphics for an extent through getVMGraphics and
 * pick text graphics through getTexts. The getGraphics override either asks for the whole extent
 * at once (dynamic mode) or splits it into 256-pixel tiles. In tiled mode it rasterizes each
 * tile's non-point graphics to bitmaps and returns only the point graphics. Both paths refill the
 * inherited mGraphics, from which the text graphics are copied into textGraphics. draw renders
 * those texts after the inherited drawing, and onSingleTap hit-tests them before falling back to
 * the inherited handling.
 */
package com.zaltetia.android.maps.v3.layers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.MotionEvent;

import com.zaltetia.android.maps.v3.MapSurfaceView;
import com.zaltetia.android.maps.v3.RenderContext;
import com.zaltetia.android.maps.v3.geometry.Envelope;
import com.zaltetia.android.maps.v3.geometry.GeoPoint;
import com.zaltetia.android.maps.v3.geometry.Geometry;
import com.zaltetia.android.maps.v3.graphics.GraphicRenderer;
import com.zaltetia.android.maps.v3.graphics.Graphic;
import com.zaltetia.android.maps.v3.graphics.GraphicsFilter;
import com.zaltetia.android.maps.v3.symbol.Symbol;
import com.zaltetia.android.maps.v3.util.TextureCache2;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * VectorMapLayer is a layer that rendering large amount of vector graphics data. It implements
 * both static and dynamic rendering methods to overcome the inability of rendering large amount of
 * vector data, on android platform.
 */
public abstract class VectorMapLayer extends GraphicsLayer {
    /**
     * The VectorMapLayer can draw graphics either from an online service or from a local file. Two
     * rendering modes are implemented.
     */
    protected static enum RENDERING_MODE {
        RENDERING_MODE_DYNAMIC, RENDERING_MODE_STATIC
    }

    /**
     * Set by the constructor to a non-null directory path.
     */
    protected String workDirectory = null;

    /**
     * getGraphics treats any value other than DYNAMIC as tiled.
     */
    protected RENDERING_MODE mode = RENDERING_MODE.RENDERING_MODE_DYNAMIC; // default

    /**
     * cacheTile stores a tile only while this is non-null.
     */
    private TextureCache2 tileCache = null;

    /**
     * Created on the first renderTile call and then pointed at each new tile bitmap.
     */
    private Canvas tileCanvas = null;

    /**
     * Null until the first getGraphics call; draw and onSingleTap both check for that.
     */
    private CopyOnWriteArrayList<Graphic> textGraphics = null;

    /**
     * Constructs a VectorMapLayer using the specified service endpoint.
     * 
     * @param endPoint The service endpoint URL.
     */
    protected VectorMapLayer(String endPoint, String workDirectory) {
        super(endPoint);

        // Without a directory, it uses an "EzMap" folder under external storage, and mkdirs also
        // creates any missing parents.
        if (workDirectory == null) {
            File f = Environment.getExternalStorageDirectory();
            workDirectory = f.getAbsolutePath() + File.separator + "EzMap";
            f = new File(workDirectory);
            f.mkdirs();
        } else {
            File f = new File(workDirectory);
            if (!f.exists()) {
                f.mkdirs();
            }
        }
        this.workDirectory = workDirectory;
    }

    /**
     * A no-op, so filters cannot be added through this method; getGraphics still applies whatever
     * the inherited graphicsFilters list holds.
     */
    @Override
    public void addGraphicsFilter(GraphicsFilter filter) {
        // cannot add filter
    }

    @Override
    protected final void draw(RenderContext dc) {
        if (mode == RENDERING_MODE.RENDERING_MODE_STATIC) {
            prepareStatic();
        }
        super.draw(dc);

        // Draw text graphics after all other graphics so they are not covered.
        drawVisibleGraphics(dc);
    }

    @Override
    protected final void update(RenderContext dc) {
        // Declared final, so subclasses cannot change the update path; it only delegates.
        super.update(dc);

    }

    @Override
    public boolean onSingleTap(MotionEvent e) {

        MapSurfaceView mapSurface = getMapSurface();
        OnGraphicClickListener onGraphicClickListener = getOnGraphicClickListener();
        // Without a listener or a surface, it returns false without consulting the inherited
        // handling.
        if (onGraphicClickListener == null || mapSurface == null) {
            return false;
        }
        if (textGraphics != null) {
            GraphicRenderer engine = GraphicRenderer.getInstance();
            for (Graphic text : textGraphics) {
                // Texts are tested in list order against the inherited updateDC, and the first hit
                // is the only one reported.
                if (engine.hitTest(text, e.getX(), e.getY(), updateDC)) {
                    onGraphicClickListener.onGraphicClicked(text);
                    return true;
                }
            }

        }
        return super.onSingleTap(e);
    }

    @Override
    protected final List<Graphic> getGraphics(double xmin, double ymin, double xmax, double ymax, double resolution) {

        List<Graphic> graphics = null;

        try {

            if (mode == RENDERING_MODE.RENDERING_MODE_DYNAMIC) {
                graphics = queryDynamic(xmin, ymin, xmax, ymax, resolution);

            } else if (mode == RENDERING_MODE.RENDERING_MODE_STATIC) {

                graphics = queryTiled(xmin, ymin, xmax, ymax, resolution);

            } else {
                // default
                graphics = queryTiled(xmin, ymin, xmax, ymax, resolution);
            }

            // Filters run in list order, each receiving the previous filter's output.
            for (GraphicsFilter filter : graphicsFilters) {
                graphics = filter.filter(graphics, updateDC);
            }

        } catch (Exception e) {
            // On failure, graphics keeps its last assigned value, possibly null, and text
            // extraction below still runs.
            e.printStackTrace();
        }

        // Texts come from mGraphics, not from the filtered result; in tiled mode that includes
        // every tile's graphics, not only the returned points.
        List<Graphic> texts = getTexts(mGraphics);

        if (textGraphics == null) {
            textGraphics = new CopyOnWriteArrayList<Graphic>();
        } else {
            // The existing list is cleared rather than replaced, so a draw or tap iterating it
            // keeps its copy-on-write snapshot.
            textGraphics.clear();
        }
        if (texts != null) {
            textGraphics.addAll(texts);
        }
        return graphics;
    }

    private void prepareStatic() {
    }

    private void drawVisibleGraphics(RenderContext updateDC) {
        if (textGraphics == null) {
            return; // no graphics
        }

        if (textGraphics.size() > 0) // do draw
        {
            GraphicRenderer engine = GraphicRenderer.getInstance();
            for (Graphic text : textGraphics) {
                engine.drawGraphic(text, updateDC);
            }
        }

    }

    /**
     * With ID 3, column 2, row 5 and zoom 12, the key is "Layer3_2_5_12".
     */
    private String tileKey(int col, int row, int zoom) {
        StringBuilder key = new StringBuilder(100);
        key.append("Layer");
        key.append(getID());
        key.append("_");
        key.append(col);
        key.append('_');
        key.append(row);
        key.append('_');
        key.append(zoom);

        return key.toString();
    }

    protected abstract List<Graphic> getVMGraphics(double xmin, double ymin, double xmax, double ymax, double resolution);

    protected abstract List<Graphic> getTexts(List<Graphic> graphics);

    @Override
    protected void initLayer() {
        super.initLayer();
    }

    private List<Graphic> queryDynamic(double xmin, double ymin, double xmax, double ymax, double resolution) {

        // The subclass result replaces mGraphics, and a null result leaves mGraphics empty; the
        // list is returned as the subclass gave it.
        List<Graphic> graphics = getVMGraphics(xmin, ymin, xmax, ymax, resolution);
        mGraphics.clear();
        if (graphics != null) {
            mGraphics.addAll(graphics);
        }

        return graphics;
    }

    private List<Graphic> queryTiled(double xmin, double ymin, double xmax, double ymax, double resolution) {
        Envelope fullExtent = getFullExtent();
        // calculate the tile index
        int colMin = (int) ((xmin - fullExtent.getxMin()) / (resolution * 256));

        int colMax = 0;
        double colMax_d = (xmax - fullExtent.getxMin()) / (resolution * 256);
        // An edge that lands exactly on a tile border excludes the tile starting there: xmax 768
        // gives 3.0, so colMax is 2, while xmax 800 gives 3.125, so colMax is 3.
        if (colMax_d > Math.floor(colMax_d)) {
            colMax = (int) Math.floor(colMax_d);
        } else {
            colMax = (int) Math.floor(colMax_d) - 1;
        }

        // Rows are counted downward from the full extent's top edge.
        int rowMin = (int) ((fullExtent.getyMax() - ymax) / (resolution * 256));
        int rowMax = 0;
        double rowMax_d = (fullExtent.getyMax() - ymin) / (resolution * 256);
        if (rowMax_d > Math.floor(rowMax_d)) {
            rowMax = (int) Math.floor(rowMax_d);
        } else {
            rowMax = (int) Math.floor(rowMax_d) - 1;
        }

        mGraphics.clear();

        Bitmap tile = null;
        Geometry geometry = null;

        List<Graphic> temp = null;
        String key = null;
        // Points are collected across all tiles, while otherGraphics is reset for each tile.
        List<Graphic> pointGraphics = new CopyOnWriteArrayList<Graphic>();
        List<Graphic> otherGraphics = new CopyOnWriteArrayList<Graphic>();
        for (int row = rowMin; row <= rowMax; row++) {
            for (int col = colMin; col <= colMax; col++) {

                // Tile bounds for col 1 and row 0 with resolution 1 and origin (0, yMax): x from
                // 256 to 512 and y from yMax-256 to yMax.
                temp = getVMGraphics(col * (resolution * 256) + fullExtent.getxMin(), fullExtent.getyMax()
                        - (row + 1) * (resolution * 256), (col + 1) * (resolution * 256) + fullExtent.getxMin(),
                        fullExtent.getyMax() - (row) * (resolution * 256), resolution);
                if (temp != null) {
                    mGraphics.addAll(temp);
                    otherGraphics.clear();

                    for (Graphic g : temp) {
                        geometry = g.getGeometry();
                        // 删除不能进行图形缓存处理的Graphic
                        if (geometry == null) {
                            continue;
                        }
                        // Each graphic is classified by getGeometryN(0): GeoPoint results are
                        // returned for per-frame drawing and everything else is rasterized into
                        // the tile.
                        geometry = geometry.getGeometryN(0);
                        if (geometry == null) {
                            continue;
                        }
                        if (geometry instanceof GeoPoint) {
                            pointGraphics.add(g);
                            continue;
                        }

                        otherGraphics.add(g);
                    }

                    // A bitmap is rendered only for tiles that hold at least one non-point
                    // graphic.
                    if (otherGraphics.size() > 0) {
                        tile = renderTile(otherGraphics, updateDC, col * (resolution * 256) + fullExtent.getxMin(), fullExtent.getyMax()
                                - (row) * (resolution * 256));

                        // The key uses the current zoom from updateDC, truncated to an int.
                        key = tileKey(col, row, (int) updateDC.getZoom());
                        cacheTile(key, tile);
                    }
                }
            }
        }

        return pointGraphics;
    }

    private Bitmap renderTile(List<Graphic> graphics, RenderContext dc, double left, double top) {
        // Each call allocates a fresh 256x256 ARGB bitmap that only this tile uses.
        Bitmap tile = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        if (tileCanvas == null) {
            tileCanvas = new Canvas();
        }
        tileCanvas.setBitmap(tile);

        float opacity = getOpacity();
        // draw the background
        tileCanvas.drawARGB((int) (opacity * 255), 255, 255, 255);

        Symbol symbol = null;
        GraphicRenderer engine = GraphicRenderer.getInstance();
        for (Graphic graphic : graphics) {
            // Hidden graphics and graphics without a symbol are left off the tile.
            if (!graphic.isVisible()) {
                continue;
            }
            symbol = graphic.getSymbol();
            if (symbol == null) { // skip graphics without a symbol
                continue;
            }
            // left and top are the tile's top-left corner in map units, which is used to place
            // each graphic within the bitmap.
            engine.drawGraphicToCanvas(graphic, tileCanvas, dc, left, top);
        }

        return tile;
    }

    private void cacheTile(String key, Bitmap tile) {
        // Nothing is stored when the key, the tile or the cache is null.
        if (key == null) {
            return;
        }
        if (tile != null && tileCache != null) {
            tileCache.put(key, tile);
        }
    }

}
