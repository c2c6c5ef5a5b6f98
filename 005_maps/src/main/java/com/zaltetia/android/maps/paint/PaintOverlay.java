/*
 * Draws the last finished freehand shape on the map with a buffer zone around it.
 * PaintManager.finishPaint fills it through setData with geographic points, a type and a radius in
 * metres. Until then, and after reset, points is null and draw paints nothing. On every draw the
 * points are projected to pixels again and the radius is converted to pixels, so the shape follows
 * panning and zooming. Both paints come from PaintManager, with the buffer drawn first and the
 * stroke over it.
 */
package com.zaltetia.android.maps.paint;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.zaltetia.android.maps.MapView;
import com.zaltetia.android.maps.unit.GeoPoint;
import com.zaltetia.android.maps.views.overlay.Overlay;

public class PaintOverlay extends Overlay {

    // 绘制的地理点数组
    private GeoPoint[] points;
    // 缓冲区半径
    private float radius;
    // 绘制类型
    private int paintType = 0;

    /**
     * Marks the first point of the path being built; set back to true at the start of each line or
     * polygon loop.
     */
    private boolean firstPoint = true;

    // 路径，用于绘制线、面等
    private final Path originalPath = new Path();
    private final Path bufferPath = new Path();

    // 临时点
    private Point lastPoint = new Point();
    /**
     * Scratch points overwritten on every projection; lastPoint keeps the previous pixel position
     * for quadTo.
     */
    private Point currentPoint = new Point();

    /**
     * Private copy used for the line buffer, so changing its width and style leaves the shared
     * fill paint in PaintManager unchanged.
     */
    private final Paint bufferPaint = new Paint();

    private static PaintOverlay instance;

    private PaintOverlay() {
    }

    public static synchronized PaintOverlay getInstance() {
        if (instance == null) {
            instance = new PaintOverlay();
        }
        return instance;
    }

    /**
     * 设置绘制的数据,一旦设置，该overlay就会开始绘制
     * 
     * @param paintType int
     * @param points GeoPoint[]
     * @param radius float
     */
    void setData(int paintType, GeoPoint[] points, float radius) {
        this.paintType = paintType;
        this.radius = radius;
        this.points = points;
    }

    /**
     * 重置overlay，删除图形
     */
    public void reset() {
        points = null;
        paintType = 0;
        originalPath.reset();
        bufferPath.reset();
        // Also clears the private copy; draw sets it again from PaintManager before each use.
        bufferPaint.reset();
    }

    @Override
    public void draw(Canvas canvas, MapView view, boolean shadow) {
        super.draw(canvas, view, shadow);
        if (points != null) {
            // r is the radius in metres converted to pixels at the current zoom; a point uses it
            // as circle radius and a line as stroke width.
            final int j = points.length;

            // 转换半径
            float r = view.getProjection().metersToEquatorPixels(radius);
            switch (paintType) {
                case PaintType.POINT:
                    // A point shape reads only the first element, so points must hold at least
                    // one.
                    view.getProjection().toPixels(points[0], currentPoint);
                    canvas.drawCircle(currentPoint.x, currentPoint.y, r, PaintManager.getInstance().getBufferPaint());
                    canvas.drawPoint(currentPoint.x, currentPoint.y, PaintManager.getInstance().getOriginalPaint());
                    break;
                case PaintType.LINESTRING:
                    // 画带缓冲区的线，在这里，我们直接画一根缓冲区宽度的线
                    // 之后再画原始线，以覆盖中间部分

                    // 绘制缓冲区线
                    firstPoint = true;
                    originalPath.reset();
                    for (int i = 0; i < j; i++) {
                        view.getProjection().toPixels(points[i], currentPoint);
                        if (firstPoint) {
                            originalPath.moveTo(currentPoint.x, currentPoint.y);
                            firstPoint = false;
                        } else {
                            // As in the canvas view, the control point equals the path's current
                            // end, so each step is a straight segment between projected points.
                            originalPath.quadTo(lastPoint.x, lastPoint.y, currentPoint.x, currentPoint.y);
                        }
                        lastPoint.set(currentPoint.x, currentPoint.y);
                    }

                    // Copies colour, alpha and the other settings from the shared buffer paint,
                    // then turns the copy into a stroke of width r.
                    bufferPaint.set(PaintManager.getInstance().getBufferPaint());
                    bufferPaint.setStrokeWidth(r);
                    bufferPaint.setStyle(Paint.Style.STROKE);
                    canvas.drawPath(originalPath, bufferPaint);

                    // 绘制原始线
                    canvas.drawPath(originalPath, PaintManager.getInstance().getOriginalPaint());
                    break;
                case PaintType.POLYGON:

                    // 绘制缓冲区面
                    firstPoint = true;
                    originalPath.reset();
                    bufferPath.reset();
                    for (int i = 0; i < j; i++) {
                        view.getProjection().toPixels(points[i], currentPoint);
                        if (firstPoint) {
                            originalPath.moveTo(currentPoint.x, currentPoint.y);
                            bufferPath.moveTo(currentPoint.x, currentPoint.y);
                            firstPoint = false;
                        } else {
                            originalPath.quadTo(lastPoint.x, lastPoint.y, currentPoint.x, currentPoint.y);
                            bufferPath.quadTo(lastPoint.x, lastPoint.y, currentPoint.x, currentPoint.y);
                        }
                        lastPoint.set(currentPoint.x, currentPoint.y);
                    }
                    // close joins the last point back to the first, so the polygon needs no
                    // repeated point in the array.
                    originalPath.close();
                    bufferPath.close();

                    // Fills the shape with the buffer paint, then strokes its outline with the
                    // original paint.
                    canvas.drawPath(bufferPath, PaintManager.getInstance().getBufferPaint());

                    // 绘制原始面
                    canvas.drawPath(originalPath, PaintManager.getInstance().getOriginalPaint());
                    break;
                default:
                    break;
            }
        }

    }
}
