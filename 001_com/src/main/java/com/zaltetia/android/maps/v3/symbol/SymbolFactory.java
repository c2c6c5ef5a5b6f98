package com.zaltetia.android.maps.v3.symbol;

import android.graphics.Bitmap;

import com.zaltetia.android.maps.v3.geometry.Geometry;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public class SymbolFactory
{

    /**
     * Create a legend image from the symbol and the geometry
     * 
     * @param symbol
     *            the {@link Symbol} that renders the view
     * @param geometry
     *            the {@link Geometry} that defines the shape in the legend
     * @param widthInPixel
     *            width of the legend image
     * @param heightInPixel
     *            height of the legend image
     * @param backgroundColor
     *            color of the background, could be transparent
     * @return currently always null
     */
    public static Bitmap getLegendImage(Symbol symbol, Geometry geometry, int widthInPixel, int heightInPixel,
            int backgroundColor)
    {
        return null;
    }

}
