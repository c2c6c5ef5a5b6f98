/*
 * A mapsforge layer that paints one image for the whole view, supplied by the wrapped
 * DynamicLayer, instead of tiles. Each draw compares the zoom level and top-left point with those
 * stored alongside the current image. When they differ, draw cancels the pending fetch and queues
 * a new task on a one-thread executor. That task requests encoded image bytes sized to the frame
 * buffer for the bounding box, decodes them, stores them with their level and point, and asks for
 * a redraw. The stored image is shared between the drawing thread and the worker under its own
 * lock, and taps are forwarded to DynamicLayer.
 */
package com.zaltetia.android.maps.v3.layers.internal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;

import com.zaltetia.android.maps.v3.MapViewDelegate;
import com.zaltetia.android.maps.v3.geometry.GeoPoint;
import com.zaltetia.android.maps.v3.layers.DynamicLayer;
import com.zaltetia.android.maps.v3.layers.LayerDelegate;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import org.mapsforge.core.graphics.Canvas;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.Dimension;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.layer.Layer;
import org.mapsforge.map.model.DisplayModel;
import org.mapsforge.map.model.common.Observer;

public class DynamicLayerInternal extends Layer implements Observer {


    /**
     * Source of images and tap handling; when null, fetches do nothing and taps fall back to the
     * base layer.
     */
    protected DynamicLayer dynamicLayer;
    /**
     * One worker thread, so at most one image fetch runs at a time; it is shut down in onDestroy.
     */
    private ThreadPoolExecutor singleExecutor;
    /**
     * Holds the last decoded image with the level and point it was made for, and doubles as the
     * lock shared with the worker.
     */
    private BitmapToDraw bitmapToDraw;
    /**
     * Reused drawBitmap transform: zero scale while a new image is pending, otherwise a centring
     * translation.
     */
    private Matrix matrix;
    /**
     * Most recent fetch, kept so the next view change can cancel it.
     */
    private Future<?> future;

    public DynamicLayerInternal(DynamicLayer dynamicLayer) {
        this.dynamicLayer = dynamicLayer;
        this.singleExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
        this.bitmapToDraw = new BitmapToDraw();
        this.matrix = new Matrix();
    }


    @Override
    public void draw(BoundingBox boundingBox, byte zoomLevel, Canvas canvas, Point topLeftPoint) {
        canvas.resetClip();

        boolean newImageNeeded;
        synchronized (bitmapToDraw) {
            // Example: panning at level 14 changes topLeftPoint and needs a new image, while the
            // redraw requested by the worker finds both values equal.
            newImageNeeded = bitmapToDraw.level != zoomLevel || !topLeftPoint.equals(bitmapToDraw.topLeftPoint);
        }
        if (newImageNeeded) {//new image is needed
            if (future != null) {
                // Interrupts a running fetch; a task already past its request may still store its
                // image.
                future.cancel(true);
            }
            // Removes cancelled tasks from the queue so they do not hold up the single thread.
            singleExecutor.purge();
            future = singleExecutor.submit(new LayerUpdateTask(zoomLevel, boundingBox, topLeftPoint));

            matrix.reset();
            matrix.setTranslate(0, 0);
            // setScale replaces the translation just set, so the old image is drawn at zero size
            // until the new one arrives.
            matrix.setScale(0, 0);
        } else if (bitmapToDraw.getBitmap() != null) {
            // the stored image is the one of this view, centred on it (smaller when cut to the
            // layer's maximum image size)
            matrix.setTranslate((canvas.getWidth() - bitmapToDraw.getBitmap().getWidth()) / 2f,
                    (canvas.getHeight() - bitmapToDraw.getBitmap().getHeight()) / 2f);
        }


        // Unwraps the mapsforge canvas because drawing with a Matrix needs the Android API.
        android.graphics.Canvas androidCanvas = AndroidGraphicFactory.getCanvas(canvas);
        synchronized (bitmapToDraw) {
            Bitmap bitmap = bitmapToDraw.getBitmap();
            // The lock is held while drawing so setBitmap cannot recycle this bitmap mid-draw.
            if (bitmap != null)
                androidCanvas.drawBitmap(bitmap, matrix, null);
        }
    }





    @Override
    public void onDestroy() {
        // Accepts no new tasks, but lets a queued or running fetch finish.
        singleExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public synchronized void setDisplayModel(DisplayModel displayModel) {
        super.setDisplayModel(displayModel);
     }

    @Override
    protected void onRemove() {
        super.onRemove();
    }

    @Override
    public void onChange() {
        // Any change in an observed model triggers a redraw, which may start a new fetch through
        // draw.
        requestRedraw();
    }



    @Override
    public boolean onLongPress(LatLong tapLatLong, Point layerXY, Point tapXY) {
        // GeoPoint takes longitude before latitude.
        if(dynamicLayer!=null)
            return dynamicLayer.onLongPress(new GeoPoint(tapLatLong.longitude, tapLatLong.latitude), new PointF((float) tapXY.x, (float) tapXY.y));
        return super.onLongPress(tapLatLong, layerXY, tapXY);
    }

    @Override
    public boolean onTap(LatLong tapLatLong, Point layerXY, Point tapXY) {
         if(dynamicLayer!=null)
            return dynamicLayer.onSingleTap(new GeoPoint(tapLatLong.longitude, tapLatLong.latitude),new PointF((float)tapXY.x,(float) tapXY.y));
        return super.onTap(tapLatLong, layerXY, tapXY);
    }

    class BitmapToDraw {
        Bitmap bitmap;
        byte level;
        Point topLeftPoint;

        /**
         * Recycles the previous bitmap, then changes all three fields under one lock, so draw
         * never pairs an image with another image's level or point.
         */
        public void setBitmap(byte level, Bitmap bitmap, Point topLeftPoint) {
            synchronized (this) {
                if(this.bitmap!=null){
                    this.bitmap.recycle();
                }
                this.bitmap = bitmap;
                this.level = level;
                this.topLeftPoint = topLeftPoint;
            }
        }

        public Bitmap getBitmap() {
            synchronized (this) {
                return bitmap;
            }
        }
    }

     class LayerUpdateTask implements Runnable {
        BoundingBox bbox;
        byte level;
        Point topLeftPoint;

        public LayerUpdateTask(byte level, BoundingBox boundingBox, Point topLeftPoint) {
            this.bbox = boundingBox;
            this.level = level;
            this.topLeftPoint = topLeftPoint;
        }

        @Override
        public void run() {
            try {
                if (dynamicLayer != null) {
                    // the box is the one of the frame buffer that draw paints, larger than the view
                    Dimension frameSize = LayerDelegate.getMapsforgeMapView(dynamicLayer).getFrameBuffer().getDimension();
                    // Bounds go in the order min longitude, min latitude, max longitude, max
                    // latitude.
                    byte[] array = LayerDelegate.dynamicLayerGetImageCaller(dynamicLayer, frameSize.width, frameSize.height, bbox.minLongitude, bbox.minLatitude, bbox.maxLongitude, bbox.maxLatitude);
                    // With no bytes, the previous image stays in place.
                    if (array != null) {
                        // A null decode result is stored as is, leaving nothing to draw until the
                        // next fetch.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(array, 0, array.length);
                        bitmapToDraw.setBitmap(level,bitmap,topLeftPoint);
                        // In the next draw, level and point match, so the new image is centred.
                        requestRedraw();
                    }
                }
            } catch (Exception e) {
                // Failures, including interruption by cancel, are swallowed and printed only in
                // debug mode.
                if (MapViewDelegate.isDebug)
                    e.printStackTrace();
            }
        }
    }
}
