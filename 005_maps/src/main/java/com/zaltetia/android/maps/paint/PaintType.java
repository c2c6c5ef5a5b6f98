/*
 * Integer codes for the three shape kinds; PaintManager and PaintOverlay use 0 for none set.
 */
package com.zaltetia.android.maps.paint;

public class PaintType {
    public static final int POINT = 11;
    public static final int LINESTRING = 22;
    public static final int POLYGON = 33;
}
