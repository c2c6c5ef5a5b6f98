/*
 * Describes how a point marker is placed: its size, rotation angle, anchor within its box, x/y
 * offset, and flat and perspective flags. Width and height have only protected setters, so
 * subclasses derive them from their own content, while the other values are set through chained
 * public setters. clone copies each of these placement values onto the copy.
 */
package com.zaltetia.android.maps.v3.symbol;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public abstract class MarkerSymbol extends Symbol
{
    private static final long serialVersionUID = 1;
    
    // size
    float width, height;
    
    // angle
    float angle;
    
    // anchor, [0.0-1.0]
    float anchorU, anchorV;
    
    // offset
    float offsetX, offsetY;
    
    /**
     * New markers default to not flat and with perspective on; the anchor starts at 0,0 until a
     * subclass or setAnchor changes it.
     */
    boolean flat = false;

    boolean perspective = true;
    
    public float getAngle()
    {
        return angle;
    }
    
    public float getAnchorU()
    {
        return anchorU;
    }
    
    public float getAnchorV()
    {
        return anchorV;
    }
    
    public float getWidth()
    {
        return width;
    }
    
    public float getHeight()
    {
        return height;
    }
    
    public float getOffsetX()
    {
        return offsetX;
    }
    
    public float getOffsetY()
    {
        return offsetY;
    }
    
    public boolean isFlat()
    {
        return flat;
    }
    
    public boolean isPerspective()
    {
        return perspective;
    }
    
    public MarkerSymbol setAngle(float angle)
    {
        this.angle = angle;
        return this;
    }
    
    /**
     * Clamps each coordinate into [0, 1] instead of rejecting it; for example setAnchor(-0.2f,
     * 1.5f) stores u=0 and v=1. A NaN fails every comparison and is stored unchanged.
     */
    public MarkerSymbol setAnchor(float u, float v)
    {
        if (u < 0)
        {
            u = 0;
        }
        if (u > 1)
        {
            u = 1;
        }
        if (v < 0)
        {
            v = 0;
        }
        if (v > 1)
        {
            v = 1;
        }
        anchorU = u;
        anchorV = v;
        return this;
    }
    
    public MarkerSymbol setOffsetX(float dx)
    {
        this.offsetX = dx;
        return this;
    }
    
    public MarkerSymbol setOffsetY(float dy)
    {
        this.offsetY = dy;
        return this;
    }
    
    public MarkerSymbol setFlat(boolean flat)
    {
        this.flat = flat;
        return this;
    }
    
    public MarkerSymbol setPerspective(boolean perspective)
    {
        this.perspective = perspective;
        return this;
    }
    
    public Object clone()
    {
        MarkerSymbol ms = (MarkerSymbol) super.clone();
        if (ms == null)
        {
            return null;
        }
        ms.width = this.width;
        ms.height = this.height;
        ms.angle = this.angle;
        ms.anchorU = this.anchorU;
        ms.anchorV = this.anchorV;
        ms.offsetX = this.offsetX;
        ms.offsetY = this.offsetY;
        ms.flat = this.flat;
        ms.perspective = this.perspective;
        return ms;
    }
    
    /**
     * Protected so that subclasses size the marker from their own content, such as a bitmap's
     * dimensions or a size value.
     */
    protected void setWidth(float w)
    {
        this.width = w;
    }
    
    protected void setHeight(float h)
    {
        this.height = h;
    }
}
