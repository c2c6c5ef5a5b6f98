/*
 * Holds the shared paints, buffer radius and listener for freehand drawing, and turns a finished
 * screen stroke into map geometry. The canvas view calls finishPaint when the finger lifts. It
 * projects each screen point to a GeoPoint through the map's projection and builds a "lon lat,lon
 * lat" string. From the point count and how far apart the stroke's ends lie, it picks point, line
 * or polygon and hands the points to the PaintOverlay singleton. It then leaves freehand mode and
 * passes getCoordinates to the listener. setMapView must be called first, because without a map
 * view finishPaint does nothing.
 */
package com.zaltetia.android.maps.paint;

import android.graphics.Color;
import android.graphics.Paint;
import android.util.FloatMath;

import com.zaltetia.android.maps.MapView;
import com.zaltetia.android.maps.unit.GeoPoint;

import java.util.List;

public class PaintManager {

    /**
     * Set only through setPaintFinishedListener; while null, finishPaint sends no callback.
     */
    PaintFinishedListener paintFinishedListener = null;

    // 地图控件
    private MapView mapView = null;

    // 原始线的画笔
    private final Paint originalPaint;
    // 缓冲区画笔
    private final Paint bufferPaint;

    // 缓冲区半径
    private float radius = 1000;

    // 绘制类型
    private int paintType = 0;

    // 坐标串
    private StringBuffer coordinateBuffer;

    private static PaintManager instance;

    /**
     * Both paints are handed out to PaintCanvasView and PaintOverlay, so the setters below change
     * how the live stroke and the map shape look on their next draw.
     */
    private PaintManager() {
        originalPaint = new Paint();
        bufferPaint = new Paint();
        originalPaint.setColor(Color.rgb(245, 245, 69));
        bufferPaint.setColor(Color.rgb(233, 227, 133));

        originalPaint.setStyle(Paint.Style.STROKE);
        originalPaint.setStrokeWidth(8);
        bufferPaint.setStyle(Paint.Style.FILL);
        bufferPaint.setAlpha(150);

        originalPaint.setAntiAlias(true);
        originalPaint.setDither(true);
        bufferPaint.setAntiAlias(true);
        bufferPaint.setDither(true);
        bufferPaint.setStrokeJoin(Paint.Join.ROUND);
        bufferPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public static synchronized PaintManager getInstance() {
        if (instance == null) {
            instance = new PaintManager();
        }
        return instance;
    }

    void finishPaint(List<PaintPoint> points, PaintCanvasView canvas) {
        if (mapView != null && points != null) {
            // Array index matches list index, so mapPoints[0] is the first touch.
            GeoPoint[] mapPoints = new GeoPoint[points.size()];
            PaintPoint startPoint;
            PaintPoint endPoint;

            coordinateBuffer = new StringBuffer();

            for (int i = 0, j = points.size(); i < j; i++) {
                PaintPoint point = points.get(i);
                // Each pixel position is converted with the map's current bearing, so a rotated
                // map still yields the place under the finger.
                GeoPoint gp = mapView.getProjection().fromPixels(point.x, point.y, mapView.getBearing());
                mapPoints[i] = gp;

                coordinateBuffer.append(gp.getLongitude());
                coordinateBuffer.append(" ");
                coordinateBuffer.append(gp.getLatitude());
                coordinateBuffer.append(",");
            }

            // Drops the comma after the last pair, e.g. "lon1 lat1,lon2 lat2," becomes "lon1
            // lat1,lon2 lat2".
            coordinateBuffer.deleteCharAt(coordinateBuffer.length() - 1);

            // 根据数量，设置paintType
            PaintOverlay paintOverlay = PaintOverlay.getInstance();
            if (mapPoints.length == 1) {
                paintOverlay.setData(PaintType.POINT, mapPoints, radius);
                paintType = PaintType.POINT;
            } else if (mapPoints.length > 1) {
                startPoint = points.get(0);
                endPoint = points.get(points.size() - 1);

                // Pixel distance between the first and last samples; above 150 the stroke stays an
                // open line, otherwise it counts as closed. Example: start (100,100), end
                // (190,220) gives sqrt(90² + 120²) = 150, which is not above 150, so the result is
                // a polygon.
                float distance = FloatMath.sqrt((startPoint.x - endPoint.x)
                        * (startPoint.x - endPoint.x)
                        + (startPoint.y - endPoint.y)
                        * (startPoint.y - endPoint.y));
                if (distance > 150) {
                    // The overlay draws a line's buffer as a stroke of this width, which spreads
                    // half to each side, so doubling leaves radius on each side of the line.
                    paintOverlay.setData(PaintType.LINESTRING, mapPoints, radius * 2);
                    paintType = PaintType.LINESTRING;
                } else {
                    // Repeats the first coordinate to close the ring in the string only; mapPoints
                    // keeps a single copy, and the overlay closes its own path.
                    coordinateBuffer.append(",");
                    coordinateBuffer.append(mapPoints[0].getLongitude());
                    coordinateBuffer.append(" ");
                    coordinateBuffer.append(mapPoints[0].getLatitude());
                    paintOverlay.setData(PaintType.POLYGON, mapPoints, radius);
                    paintType = PaintType.POLYGON;
                }
            }

            // 关闭绘制模式
            mapView.setFreeHandMode(false);

            if (PaintManager.getInstance().paintFinishedListener != null) {
                PaintManager.getInstance().paintFinishedListener.onPaintFinished(getCoordinates());
            }
        }
    }

    /**
     * 注册绘制结束监听器事件
     * 
     * @param paintFinishedListener PaintFinishedListener
     */
    public void setPaintFinishedListener(PaintFinishedListener paintFinishedListener) {
        this.paintFinishedListener = paintFinishedListener;
    }

    public void setMapView(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * Zero or any negative value falls back to the default of 1000; PaintOverlay reads the value
     * as metres through metersToEquatorPixels.
     */
    public void setRadius(float radius) {
        if (radius > 0) {
            this.radius = radius;
        } else {
            this.radius = 1000;
        }
    }

    public void setPaintColor(int color) {
        originalPaint.setColor(color);
    }

    public void setPaintAlpha(int alpha) {
        originalPaint.setAlpha(alpha);
    }

    public void setPaintWidth(int width) {
        originalPaint.setStrokeWidth(width);
    }

    public void setBufferPaintColor(int color) {
        bufferPaint.setColor(color);
    }

    public void setBufferPaintAlpha(int alpha) {
        bufferPaint.setAlpha(alpha);
    }

    public Paint getOriginalPaint() {
        return originalPaint;
    }

    public Paint getBufferPaint() {
        return bufferPaint;
    }

    public int getPaintType() {
        return paintType;
    }

    /**
     * Wraps the stored pairs in the text form of the last shape type, e.g. "POINT(lon lat)" or
     * "POLYGON((lon1 lat1,...,lon1 lat1))"; returns null until a finishPaint has built the buffer.
     */
    public String getCoordinates() {
        if (coordinateBuffer != null) {
            String result = "";
            switch (paintType) {
                case PaintType.POINT:
                    result = "POINT" + "(" + coordinateBuffer.toString() +
                            ")";
                    break;
                case PaintType.LINESTRING:
                    result = "LINESTRING" + "(" + coordinateBuffer.toString() +
                            ")";
                    break;
                case PaintType.POLYGON:
                    result = "POLYGON" + "((" + coordinateBuffer.toString() +
                            "))";
                    break;
            }
            return result;
        }
        return null;
    }
}
