/*
 * Draws a filled circle as a Graphic whose geometry is a GeoCircle and whose symbol is a
 * SimpleFillSymbol with an optional SimpleLineSymbol outline. Every accessor casts to those types,
 * so neither field may be replaced with another kind.
 */
package com.zaltetia.android.maps.v3.graphics;

import com.zaltetia.android.maps.v3.geometry.Coordinate;
import com.zaltetia.android.maps.v3.geometry.GeoCircle;
import com.zaltetia.android.maps.v3.geometry.GeoPoint;
import com.zaltetia.android.maps.v3.symbol.LineSymbol;
import com.zaltetia.android.maps.v3.symbol.SimpleFillSymbol;
import com.zaltetia.android.maps.v3.symbol.SimpleLineSymbol;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

@KeepName
@Keep
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public class Circle extends Graphic {
    private static final long serialVersionUID = 1L;

    public Circle(GeoPoint center, double radius, int fillColor) {
        // Geometry is passed as null because the super call must come first. The circle is then
        // built from the center's x and y values, so later changes to center do not move it.
        super(null, new SimpleFillSymbol(fillColor, SimpleFillSymbol.STYLE.SOLID));
        geometry = new GeoCircle(center.getX(), center.getY(), radius);
    }

    public Circle(GeoPoint center, double radius, int fillColor, int strokeColor, int strokeWidth) {
        this(center, radius, fillColor);
        ((SimpleFillSymbol) this.symbol).setOutline(new SimpleLineSymbol(strokeColor, strokeWidth));
    }

    public void setCenter(GeoPoint center) {

        // Moves the circle by writing into its existing center Coordinate in place, whereas
        // getCenter returns a new GeoPoint.
        Coordinate c = ((GeoCircle) geometry).getCenter();
        c.x = center.getX();
        c.y = center.getY();
    }

    public GeoPoint getCenter() {
        Coordinate c = ((GeoCircle) geometry).getCenter();
        return new GeoPoint(c.x, c.y);
    }

    public void setRadius(double radius) {
        Coordinate c = ((GeoCircle) geometry).getCenter();
        // The new GeoCircle is built around the same Coordinate object, so the center carries over
        // to the new geometry.
        geometry = new GeoCircle(c, radius);

    }

    public double getRadius() {
        return ((GeoCircle) geometry).getRadius();
    }

    public void setStrokeColor(int color) {

        LineSymbol outline = ((SimpleFillSymbol) symbol).getOutline();
        // With no outline yet, the new one gets a width of 1.0.
        if (outline == null) {
            outline = new SimpleLineSymbol(color, 1.0F);
        }
        outline.setColor(color);
        ((SimpleFillSymbol) symbol).setOutline(outline);
    }

    public int getStrokeColor() {
        LineSymbol outline = ((SimpleFillSymbol) symbol).getOutline();
        if (outline != null) {
            return outline.getColor();
        } else {
            // Without an outline, the fill color is reported as the stroke color.
            return ((SimpleFillSymbol) symbol).getColor();
        }
    }

    public void setStrokeWidth(int width) {

        LineSymbol outline = ((SimpleFillSymbol) symbol).getOutline();
        if (outline == null) {
            // A missing outline is created in the fill color before its width is set.
            outline = new SimpleLineSymbol(((SimpleFillSymbol) symbol).getColor(), 1.0F);
        }
        outline.setWidth(width);
        ((SimpleFillSymbol) symbol).setOutline(outline);
    }

    public int getStrokeWidth() {
        LineSymbol outline = ((SimpleFillSymbol) symbol).getOutline();
        if (outline != null) {
            // The float width is truncated, so 2.7 reads back as 2; with no outline the result is
            // 0.
            return (int) outline.getWidth();
        } else {
            return 0;
        }
    }

    public void setFillColor(int color) {
        ((SimpleFillSymbol) symbol).setColor(color);
    }

    public int getFillColor() {
        return ((SimpleFillSymbol) symbol).getColor();
    }

}
