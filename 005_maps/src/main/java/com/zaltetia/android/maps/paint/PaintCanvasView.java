/*
 * Collects a freehand touch stroke on screen and hands its points to PaintManager when the finger
 * lifts. One shared view, its offscreen bitmap and the point list are all static: create sets the
 * size, allocates a fresh bitmap and empties the list, and it must run before any touch because
 * onTouchEvent draws into cacheCanvas. While the finger moves, the stroke lives in path. On
 * release it is copied into the bitmap, finishPaint turns the points into map coordinates, and the
 * path is reset. onDraw paints the bitmap and the live path, or a lone dot for a single tap.
 */
package com.zaltetia.android.maps.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PaintCanvasView extends View {

    /**
     * Holds strokes already finished; each create call replaces it with a new blank bitmap, so
     * earlier drawing is discarded.
     */
    private static Bitmap cacheBitmap = null;
    private static Canvas cacheCanvas = null;

    private final Path path;
    private final Paint bitmapPaint = new Paint();

    /**
     * Screen samples of the stroke, shared by every instance; only create clears it, so each
     * further stroke appends to what is already there.
     */
    private static final List<PaintPoint> points = new ArrayList<PaintPoint>();

    /**
     * Size passed to create, kept here because measureSize reads it for AT_MOST and UNSPECIFIED
     * specs.
     */
    private static float canvasWidth = 0f;
    private static float canvasHeight = 0f;

    /**
     * touchX/touchY hold the current event position; lastX/lastY keep the previous sample so the
     * next MOVE can draw from it.
     */
    float touchX, touchY;
    float lastX, lastY;

    private static PaintCanvasView instance = null;

    private PaintCanvasView(final Context c) {
        super(c);

        path = new Path();
    }

    /**
     * 
     * @param c 上下文
     * @param canvasWidth 画布需要的初始宽度
     * @param canvasHeight 画布需要的初始高度
     * @return 绘制画布的单例
     */
    public static synchronized PaintCanvasView create(final Context c, final int canvasWidth, final int canvasHeight) {
        // 此处必须要把该属性向外传递出去，以供后续的测量使用。
        PaintCanvasView.canvasHeight = canvasHeight;
        PaintCanvasView.canvasWidth = canvasWidth;

        // A new view is made only when none exists or the caller passes a different Context;
        // otherwise the same view comes back with its path as it was.
        if (instance == null || instance.getContext() != c) {
            instance = new PaintCanvasView(c);
        }

        cacheBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);

        cacheCanvas = new Canvas();
        cacheCanvas.setBitmap(cacheBitmap);

        // 每次都重置绘制路径点的队列
        points.clear();

        return instance;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // MeasureSpec measureSpec 其实是由mode和size拼合起来的一个int

        // 具体的测量方法可以根据具体的布局约束进行检测
        setMeasuredDimension(measureSize(widthMeasureSpec, true),
                measureSize(heightMeasureSpec, false));

    }

    /**
     * measureSpec 整型编码 32位 高两位为mode，这里用 MeasureSpec.getMode 可以取出，而去掉mode之后的
     * 剩余的位的含义,用未定义的size表示，这个值就是父View可以给定的最大值。这个值可以用
     * MeasureSpec.getSize方法获取 具体的mode值如下：
     * 1. UNSPECIFIED(未指定)，父容器不对View有任何限制，要多大给多大，这种情况一般用于系统内部，表示一种测量的状态。
     * 2. EXACTLY（完全）,父View已经测量出View所需的精确大小，这时候View的最终大小就是SpecSize所指定的值。
     * 它对应于LayoutParams中的match_parent和具体的数值这两种模式。
     * 3. AT_MOST(至多),父容器指定了一个可用大小即Specsize，View的大小不能大于这个值，具体是什么值要看不同View的具体实现。
     * 它对应于LayoutParams中的wrap_content。
     * 
     * 
     * @param measureSpec int
     * @param isWidth boolean
     * @return int
     */
    private int measureSize(int measureSpec, boolean isWidth) {
        int result = 0;

        int measureSpecModel = MeasureSpec.getMode(measureSpec);
        int measureSpecSize = MeasureSpec.getSize(measureSpec);

        int padding = isWidth ? getPaddingLeft() + getPaddingRight() :
                getPaddingTop() + getPaddingBottom();

        // EXACTLY uses the parent size as given; the other two modes ask for the canvas size plus
        // padding, capped by the spec size only under AT_MOST. Example: canvasWidth 500, padding
        // 10 + 10, AT_MOST 480 gives min(520, 480) = 480, while UNSPECIFIED gives 520.
        switch (measureSpecModel) {
            case MeasureSpec.EXACTLY:
                result = measureSpecSize;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                result = (int) ((isWidth ? canvasWidth : canvasHeight) + padding);
                if (measureSpecModel == MeasureSpec.AT_MOST) {
                    result = Math.min(result, measureSpecSize);
                }
                break;

        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        touchX = event.getX();
        touchY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                points.add(new PaintPoint(touchX, touchY));

                path.moveTo(touchX, touchY);

                lastX = touchX;
                lastY = touchY;
                break;
            case MotionEvent.ACTION_MOVE:
                points.add(new PaintPoint(touchX, touchY));

                // The control point is the previous sample, which is also where the path currently
                // ends, so each segment runs straight to the new touch.
                path.quadTo(lastX, lastY, touchX, touchY);

                lastX = touchX;
                lastY = touchY;

                break;
            case MotionEvent.ACTION_UP:
                // ACTION_UP adds no point of its own, so the list ends at the last DOWN or MOVE
                // sample.
                cacheCanvas.drawPath(path, PaintManager.getInstance().getOriginalPaint());

                // 初步绘制结束，进一步处理点数据
                PaintManager.getInstance().finishPaint(points, this);

                path.reset();

                break;
        }

        invalidate();

        // Returning true claims the gesture, so the view keeps receiving the MOVE and UP events
        // that follow the DOWN.
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {

        // 绘制单点作为特殊处理
        if (points.size() == 1) {
            // A path made of only a moveTo draws nothing, so a one-sample tap is drawn as a dot
            // instead, and the bitmap is skipped in that case.
            canvas.drawPoint(points.get(0).x, points.get(0).y, PaintManager.getInstance().getOriginalPaint());
        } else {
            // Finished strokes go down first, then the stroke in progress on top.
            canvas.drawBitmap(cacheBitmap, 0, 0, bitmapPaint);
            canvas.drawPath(path, PaintManager.getInstance().getOriginalPaint());
        }
    }
}
