/*
 * Screen pixel position of one touch sample; PaintCanvasView and PaintManager read its fields
 * directly.
 */
package com.zaltetia.android.maps.paint;

class PaintPoint {

    protected float x;
    protected float y;

    protected PaintPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
