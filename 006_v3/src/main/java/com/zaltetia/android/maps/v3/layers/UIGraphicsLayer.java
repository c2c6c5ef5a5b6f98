/*
 * Lets the user sketch shapes on the map and keeps them as graphics. beginDraw chooses a mode,
 * fills in default symbols and turns off map gestures; in DRAW_PAINT it also lays a full-size
 * overlay view over the map. The overlay records the finger track in screen pixels, and when the
 * finger lifts it turns the track into a point, polyline or polygon in map coordinates. It adds
 * that shape to paintedGraphics, schedules a render and passes the shape's WKT to the listener.
 * draw renders paintedGraphics before the inherited content, and endDraw restores gestures and
 * resets the mode. beginDraw does nothing until the mode is back to DRAW_NULL, so each session
 * must end with endDraw before another can start.
 */
package com.zaltetia.android.maps.v3.layers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TableLayout;

import com.zaltetia.android.maps.v3.EzMap;
import com.zaltetia.android.maps.v3.MapView;
import com.zaltetia.android.maps.v3.RenderContext;
import com.zaltetia.android.maps.v3.wkt.WktException;
import com.zaltetia.android.maps.v3.wkt.WktReader;
import com.zaltetia.android.maps.v3.wkt.WktWriter;
import com.zaltetia.android.maps.v3.geometry.Coordinate;
import com.zaltetia.android.maps.v3.geometry.Envelope;
import com.zaltetia.android.maps.v3.geometry.GeoLineString;
import com.zaltetia.android.maps.v3.geometry.GeoLinearRing;
import com.zaltetia.android.maps.v3.geometry.GeoPoint;
import com.zaltetia.android.maps.v3.geometry.GeoPolygon;
import com.zaltetia.android.maps.v3.geometry.Geometry;
import com.zaltetia.android.maps.v3.geometry.SpatialReference;
import com.zaltetia.android.maps.v3.graphics.Circle;
import com.zaltetia.android.maps.v3.graphics.GraphicRenderer;
import com.zaltetia.android.maps.v3.graphics.Graphic;
import com.zaltetia.android.maps.v3.symbol.FillSymbol;
import com.zaltetia.android.maps.v3.symbol.LineSymbol;
import com.zaltetia.android.maps.v3.symbol.MarkerSymbol;
import com.zaltetia.android.maps.v3.symbol.SimpleFillSymbol;
import com.zaltetia.android.maps.v3.symbol.SimpleLineSymbol;
import com.zaltetia.android.maps.v3.symbol.SimpleMarkerSymbol;
import com.zaltetia.android.maps.v3.util.MapUtils;
import com.zaltetia.android.maps.v3.util.SpatialiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jsqlite.Stmt;

public final class UIGraphicsLayer extends GraphicsLayer {
    /**
     * Receives the WKT of a finished shape and the buffer radius that was in effect when it was
     * reported.
     */
    public static interface OnPaintFinishedListener {
        public void onPaintFinished(String wkt, double bufferRadius);
    }

    /**
     * DRAW_NULL means no session is active; of the other modes, only DRAW_PAINT makes the overlay
     * record touches.
     */
    public static enum MODE {
        DRAW_NULL, DRAW_POINT, DRAW_POLYLINE, DRAW_POLYGON, DRAW_CIRCLE, DRAW_ENVELOPE, DRAW_PAINT
    }

    /**
     * The three symbols get black defaults in beginDraw when unset, so values set through the
     * setters beforehand take precedence.
     */
    private SimpleLineSymbol lineSymbol;
    private SimpleFillSymbol fillSymbol;
    private MarkerSymbol markerSymbol;
    private MapView mapView;

    private MODE drawMode;

    /**
     * Set from lineSymbol in beginDraw, so a later setLineSymbol changes the live stroke only from
     * the next beginDraw(DRAW_PAINT).
     */
    private Paint strokePaint; // 用于自由绘图的画笔

    /**
     * Copy-on-write lets draw iterate over a snapshot while the touch handlers add or clear
     * entries, without a concurrent-modification failure.
     */
    private CopyOnWriteArrayList<Graphic> paintedGraphics; // 画完的图形集合

    /**
     * Exists only if a map view was given at construction, which is why every use checks it for
     * null.
     */
    private DrawOverlay drawView = null;

    private OnPaintFinishedListener paintListener;

    /**
     * When positive, a single tap also gets a Circle of this radius and a polyline also gets a
     * buffered polygon; it is read when each shape finishes.
     */
    private double bufferRadius;

    /**
     * 创建可编辑的绘图图层
     */
    public UIGraphicsLayer(MapView mapView, SpatialReference sr, Envelope fullExtent) {
        super(sr, fullExtent);
        drawMode = MODE.DRAW_NULL;

        this.mapView = mapView;
        if (mapView != null) {
            // The overlay is a View and needs the map view's Context.
            drawView = new DrawOverlay(mapView.getContext());
        }

        // 生成画笔
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);

        paintedGraphics = new CopyOnWriteArrayList<Graphic>();

    }

    public void beginDraw(MODE mode) {
        // The map surface is required because the overlay converts screen points through
        // getMapSurface().
        if (mapView == null || mapView.getMap() == null || getMapSurface() == null) {
            return;
        }

        // Ignored while a session runs: calling beginDraw(DRAW_POLYLINE) during DRAW_PAINT does
        // nothing until endDraw resets the mode.
        if (!drawMode.equals(MODE.DRAW_NULL)) {
            return;
        }

        if (lineSymbol == null) {
            lineSymbol = new SimpleLineSymbol(Color.BLACK, 3.0F);
        }
        if (fillSymbol == null) {
            fillSymbol = new SimpleFillSymbol(Color.BLACK);
        }
        if (markerSymbol == null) {
            markerSymbol = new SimpleMarkerSymbol(Color.BLACK, 10, SimpleMarkerSymbol.STYLE.SQUARE);
        }

        drawMode = mode;

        // Rotation and tilt stay off for the whole session; endDraw turns them back on.
        mapView.getMap().setRotatableByGesture(false);
        mapView.getMap().setTiltableByGesture(false);
        switch (mode) {
            case DRAW_PAINT:
                if (drawView != null) {
                    // The live stroke copies the line symbol's width and color, so it matches the
                    // polyline it will become.
                    strokePaint.setStrokeWidth(lineSymbol.getWidth());
                    strokePaint.setStyle(Paint.Style.STROKE);
                    strokePaint.setColor(lineSymbol.getColor());
                    // Clears any stroke left from an earlier session before the overlay is shown
                    // again.
                    drawView.resetPath();
                    mapView.addView(drawView, new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
                            TableLayout.LayoutParams.FILL_PARENT));
                }
                // Panning is turned off even when there is no overlay, so finger drags draw
                // instead of moving the map.
                mapView.getMap().setPannableByGesture(false);
                break;
        }

    }

    @Override
    protected void initLayer() {
        super.initLayer();
    }
    
    @Override
    protected void draw(RenderContext dc) {
        try {
            EzMap.OnStatusChangeListener.STATUS status = getStatus();
            // Each early return below also skips super.draw, so the inherited graphics are not
            // drawn either.
            if (!isInitialized() || status == EzMap.OnStatusChangeListener.STATUS.LAYER_LOADING_FAILED) {
                Log.d(this.getClass().getName(), "The layer is loaded with errors.");
                return;
            }

            // 1. minlevel and maxlevel test
            int minLevel = getMinLevel();
            int maxLevel = getMaxLevel();
            // The zoom is truncated and checked against an inclusive range: 12.7 becomes 12 and is
            // drawn when minLevel is at most 12 and maxLevel at least 12.
            int level = (int) dc.getZoom();

            if (level > maxLevel || level < minLevel) {
                return;
            }

            Envelope getFullExtent = getFullExtent();
            // 2. confirm the data extent, avoid rendering the data outside.
            if (getFullExtent == null || getFullExtent.isEmpty()) {
                return;
            }

            // 3. calculate the extent of current viewport.
            Envelope viewportEnvelope = MapUtils.computeEnvelope(dc.getCenterX(), dc.getCenterY(), dc.getResolution(),
                    dc.getWidth(), dc.getHeight());

            // 4. Intersection.
            viewportEnvelope = viewportEnvelope.intersection(getFullExtent);

            // 5. if no data in the viewport, skip the rendering process.
            if (viewportEnvelope.isEmpty()) {
                return;
            }

            // 6. render data in the rendering queue.
            GraphicRenderer engine = GraphicRenderer.getInstance();
            // Painted graphics are drawn first, in insertion order, and super.draw renders the
            // inherited content after them.
            for (Graphic g : paintedGraphics) {
                engine.drawGraphic(g, dc);
            }
            
        } catch (Throwable e) {
            throw e;
        }
        super.draw(dc);
    }

    public void endDraw(boolean erase) {
        if (mapView == null || mapView.getMap() == null) {
            return;
        }
        String wkt = null;
        // Runs even when no session is active; these gestures are re-enabled in every case.
        mapView.getMap().setRotatableByGesture(true);
        mapView.getMap().setTiltableByGesture(true);
        // In DRAW_POINT, DRAW_POLYLINE, DRAW_POLYGON and DRAW_CIRCLE, the listener receives wkt,
        // which is still null here, together with the current radius.
        switch (drawMode) {
            case DRAW_POINT:
                if (paintListener != null) {
                    paintListener.onPaintFinished(wkt, bufferRadius);
                }
                break;
            case DRAW_POLYLINE:

                if (paintListener != null) {
                    paintListener.onPaintFinished(wkt, bufferRadius);
                }
                break;
            case DRAW_POLYGON:

                if (drawView != null) {
                    mapView.removeView(drawView);
                }

                if (paintListener != null) {
                    paintListener.onPaintFinished(wkt, bufferRadius);
                }
                break;
            case DRAW_CIRCLE:
                if (paintListener != null) {
                    paintListener.onPaintFinished(wkt, bufferRadius);
                }
                break;
            // The listener is not called here, because finishShape already reported each completed
            // stroke.
            case DRAW_PAINT:
                if (drawView != null) {
                    mapView.removeView(drawView);
                }
                mapView.getMap().setPannableByGesture(true);
                break;
            default:
                break;
        }
        // With erase set, the shapes disappear from the map; without it, they remain after the
        // session ends.
        if (erase) {
            removeGraphicPainted();
        }
        // Back to DRAW_NULL, which is what lets the next beginDraw start.
        drawMode = MODE.DRAW_NULL;
    }

    /**
     * 获取当前绘图模式
     */
    public MODE getMode() {
        return drawMode;
    }

    /**
     * 获取当前的线绘制符号
     */
    public LineSymbol getLineSymbol() {
        return lineSymbol;
    }

    /**
     * 获取当前绘制点的符号
     */
    public MarkerSymbol getMarkerSymbol() {
        return markerSymbol;
    }

    /**
     * 获取当面的绘制面的符号
     */
    public FillSymbol getFillSymbol() {
        return fillSymbol;
    }

    public void removeGraphicPainted() {
        paintedGraphics.clear();
        // The redraw is requested only when the view currently has a map.
        if (mapView.getMap() != null) {
            mapView.getMap().refreshMap();
        }
    }

    @Override
    public void recycle() {
        super.recycle();
    }

    public void setOnPaintFinishedListener(OnPaintFinishedListener listener) {
        this.paintListener = listener;
    }

    public void setBufferRadius(double bufferRadius) {
        this.bufferRadius = bufferRadius;
    }

    /**
     * 设置点绘制的符号
     */
    public void setMarkerSymbol(MarkerSymbol markerSymbol) {
        // Setters affect only graphics created afterwards; shapes already in paintedGraphics keep
        // the symbol they were built with.
        this.markerSymbol = markerSymbol;
    }

    /**
     * 设置画线的符号
     */
    public void setLineSymbol(SimpleLineSymbol symbol) {
        lineSymbol = symbol;
    }

    /**
     * 设置填充的符号
     */
    public void setFillSymbol(SimpleFillSymbol symbol) {
        fillSymbol = symbol;
    }

    @Override
    protected List<Graphic> getGraphics(double xmin, double ymin, double xmax, double ymax, double resolution) {
        return super.getGraphics(xmin, ymin, xmax, ymax, resolution);
    }

    /**
     * Overlay view that records freehand strokes in DRAW_PAINT mode and turns them into graphics.
     */
    private class DrawOverlay extends View {
        /**
         * The reader parses the WKT returned by the buffer query into a geometry.
         */
        private WktReader wktReader;
        private WktWriter wktWriter;

        /**
         * Screen-space track of the current stroke, drawn by onDraw; it is emptied by resetPath
         * and after each finished shape.
         */
        private Path path;

        /**
         * Integer pixel samples of the stroke, which finishShape turns into map coordinates.
         */
        private ArrayList<Point> points;

        public DrawOverlay(Context context) {
            super(context);
            setDrawingCacheEnabled(false);
            path = new Path();
            wktReader = WktReader.getInstance();
            wktWriter = WktWriter.getInstance();
            points = new ArrayList<Point>();
        }

        /*
         * (non-Javadoc)
         * @see android.view.View#onDraw(android.graphics.Canvas)
         */
        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, strokePaint);
            super.onDraw(canvas);
        }

        /*
         * (non-Javadoc)
         * @see android.view.View#onTouchEvent(android.view.MotionEvent)
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only DRAW_PAINT processes touches, but every mode still returns true, so while the
            // overlay is attached the map beneath receives no touches.
            switch (drawMode) {
                default:
                case DRAW_POLYGON:
                    break;
                case DRAW_PAINT:
                    handleTouch(event);
                    break;
            }

            // Redraws the overlay so the path grows as the finger moves.
            invalidate();

            return true;
        }

        public void resetPath() {
            path.rewind();
        }

        /**
         * Turns the recorded samples into one graphic set and reports it; it runs on each finger
         * lift.
         */
        private void finishShape() {
            // An ACTION_UP with no samples, for example after an earlier shape was finished,
            // produces nothing.
            if (points.size() <= 0) {
                return;
            }
            RectF bounds = new RectF();
            // Bounds must be read before the rewind, because rewinding empties the path.
            path.computeBounds(bounds, false);
            path.rewind();
            int size = points.size();
            // 0 means point, 1 means polyline and 2 means polygon.
            int type = -1;

            // 只有一个点的时候
            if (size == 1) {
                type = 0;
            } else {
                // 判定图形的首末点距离
                double d1 = Math.hypot(points.get(0).x - points.get(size - 1).x, points.get(0).y - points.get(size - 1).y);
                // 如果图形首末点距离小于50个像素并且图形的最大尺寸还大于50个像素，那么定义为封闭图形
                if (d1 < 50 && Math.max(bounds.width(), bounds.height()) > 50) {
                    type = 2;
                } else {
                    // 否则定义为折线
                    type = 1;
                }
            }

            Coordinate coord = null;
            Coordinate[] coordinates = null;
            String wkt = null;

            switch (type) {
                case 0: // 只有一个点，那么创建一个点
                    // A null coordinate aborts before the render and the listener; the next
                    // ACTION_DOWN clears the leftover points.
                    coord = getMapSurface().screenToCoordinate(points.get(0));
                    if (coord == null) {
                        return;
                    }
                    wkt = WktWriter.write(coord);
                    // The circle is added before the marker, so the marker is drawn on top of it.
                    if (bufferRadius > 0) {
                        paintedGraphics.add(new Circle(new GeoPoint(coord), bufferRadius, fillSymbol.getColor(), lineSymbol
                                .getColor(), (int) lineSymbol.getWidth()));
                    }
                    paintedGraphics.add(new Graphic(new GeoPoint(coord), markerSymbol));

                    break;
                case 1: // 绘制的是折线，那么创建一个折线图形
                    coordinates = new Coordinate[points.size()];
                    int index2 = 0;
                    for (Point p : points) {
                        coord = getMapSurface().screenToCoordinate(p);
                        if (coord == null) {
                            return;
                        }
                        coordinates[index2] = coord;
                        index2++;
                    }
                    wkt = WktWriter.write(coordinates);
                    if (bufferRadius > 0) {
                        // SpatiaLite parses the line, buffers it by bufferRadius and returns WKT;
                        // only one row is read, and the statement is closed in finally even when a
                        // step fails.
                        SpatialiteDatabase su = SpatialiteDatabase.getInstance();
                        if (su != null) {
                            Stmt stmt = null;
                            try {
                                // buffer the line string
                                String sql = "select AsWKT(Buffer(LineFromText(\"" + wkt + "\"), " + bufferRadius + "));";
                                stmt = su.prepare(sql);
                                if (stmt != null && stmt.step()) {
                                    String temp = stmt.column_string(0);
                                    if (temp != null && temp.length() > 0) {
                                        Geometry geo = null;
                                        try {
                                            geo = wktReader.read(temp);
                                        } catch (WktException e) {
                                            e.printStackTrace();
                                        }
                                        // Only polygon results are kept; any other geometry type,
                                        // or a failed parse, adds no buffer graphic.
                                        if (geo != null && geo instanceof GeoPolygon) {
                                            paintedGraphics.add(new Graphic(geo, fillSymbol));
                                        }
                                    }
                                }
                            } catch (jsqlite.Exception e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    if (stmt != null) {
                                        stmt.close();
                                    }
                                } catch (jsqlite.Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // The polyline is added whether buffering ran, failed or was skipped, and it
                    // comes after the buffer so it draws over the fill.
                    paintedGraphics.add(new Graphic(new GeoLineString(coordinates), lineSymbol));
                    break;
                case 2:// 绘制的多边形，那么创建多边形图形

                    // One extra slot closes the ring: 4 samples give 5 coordinates, the last being
                    // the first again.
                    coordinates = new Coordinate[points.size() + 1]; // 考虑首末点坐标一致的问题
                    int index1 = 0;
                    for (Point p : points) {
                        coord = getMapSurface().screenToCoordinate(p);
                        if (coord == null) {
                            return;
                        }
                        coordinates[index1] = coord;
                        index1++;
                    }
                    coordinates[index1] = coordinates[0]; // 矫正首末点坐标一致的问题

                    GeoPolygon polygon = new GeoPolygon(new GeoLinearRing(coordinates));
                    // The fill and then the outline are built from the same closed coordinates;
                    // bufferRadius is not applied to polygons.
                    paintedGraphics.add(new Graphic(polygon, fillSymbol));
                    paintedGraphics.add(new Graphic(new GeoLineString(coordinates), lineSymbol));
                    wkt = wktWriter.write(polygon);
                    break;
                default:
                    break;
            }
            // Requests a redraw so the new graphics appear.
            getMapSurface().scheduleRender(false);

            if (paintListener != null) {
                paintListener.onPaintFinished(wkt, bufferRadius);
            }

            points.clear();
        }

        private void handleTouch(MotionEvent event) {
            // getAction includes a pointer index for secondary fingers, so their down and up
            // events fall to default and are ignored.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: // 按下开始绘图
                    // Each new stroke wipes the previous shape, so only the latest one stays on
                    // the map.
                    paintedGraphics.clear(); // 清楚之前留下的痕迹
                    getMapSurface().scheduleRender(false);

                    // The path keeps float positions, while the points list stores them truncated
                    // to whole pixels.
                    path.moveTo(event.getX(), event.getY());
                    points.clear();
                    points.add(new Point((int) event.getX(), (int) event.getY()));
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(event.getX(), event.getY());
                    points.add(new Point((int) event.getX(), (int) event.getY()));
                    break;
                case MotionEvent.ACTION_UP:
                    finishShape();
                    break;
                default:
                    break;
            }

        }
    }

}
