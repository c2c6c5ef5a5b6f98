/*
 * A shape marker drawn as a circle, cross, diamond, square or X, with its own color, a single size
 * and an optional SimpleLineSymbol outline. The size feeds the square marker box of MarkerSymbol
 * through setWidthAndHeight, which the constructor and setSize call, so width and height follow
 * the size after each of those calls.
 */
package com.zaltetia.android.maps.v3.symbol;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * Default marker symbol.
 *
 */
@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public class SimpleMarkerSymbol extends MarkerSymbol
{
    public final static String TYPE = "zaltetiaSMS";
    
    private static final long serialVersionUID = 1;
    
    @Keep
    @KeepName
    @KeepPublicClassMembers
    @KeepPublicClassMemberNames
    public enum STYLE
    {
        CIRCLE, CROSS, DIAMOND, SQUARE, X
    };
    
    private int color;
    private float size;
    private STYLE style;
    private SimpleLineSymbol outline;
    
    public SimpleMarkerSymbol(int color, int size, STYLE style)
    {
        this.color = color;
        this.size = size;
        this.style = style;
        // The anchor is set directly to the center rather than through setAnchor; 0.5 already lies
        // inside the [0, 1] range that setAnchor would clamp to.
        anchorU = 0.5f;
        anchorV = 0.5f;
        setWidthAndHeight();
    }
    
    public int getColor()
    {
        return color;
    }
    
    public SimpleLineSymbol getOutline()
    {
        return outline;
    }
    
    public float getSize()
    {
        return size;
    }
    
    public STYLE getStyle()
    {
        return style;
    }
    
    public SimpleMarkerSymbol setColor(int color)
    {
        this.color = color;
        return this;
    }
    
    public SimpleMarkerSymbol setOutline(SimpleLineSymbol outline)
    {
        // A null outline is not cleared but replaced by a SimpleLineSymbol of the marker's current
        // color and width 1, so the outline is non-null after this call; later setColor calls do
        // not recolor it.
        if (outline == null)
        {
            outline = new SimpleLineSymbol(color, 1);
        }
        this.outline = outline;
        return this;
    }
    
    public SimpleMarkerSymbol setSize(float size)
    {
        this.size = size;
        setWidthAndHeight();
        return this;
    }
    
    public SimpleMarkerSymbol setStyle(STYLE style)
    {
        this.style = style;
        return this;
    }
    
    public Object clone()
    {
        SimpleMarkerSymbol sms = (SimpleMarkerSymbol) super.clone();
        if (sms == null)
        {
            return null;
        }
        sms.style = style;
        sms.color = color;
        sms.size = size;
        if (outline != null)
        {
            sms.outline = (SimpleLineSymbol) outline.clone();
        }
        return sms;
    }
    
    @Override
    public String toJson() throws Exception
    {
        return null;
    }
    
    private void setWidthAndHeight()
    {
        // Both dimensions take the same value, for example size 12 gives a 12 by 12 box.
        super.setWidth(size);
        super.setHeight(size);
    }
}
