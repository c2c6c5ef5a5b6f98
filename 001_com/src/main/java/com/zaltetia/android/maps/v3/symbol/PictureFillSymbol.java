/*
 * Fills an area with a BitmapDescriptor picture, adding its own width, height and x/y offset on
 * top of the color and outline from FillSymbol. The class is package-private, so only code in this
 * package can build it. clone copies the picture along with the sizing values.
 */
package com.zaltetia.android.maps.v3.symbol;

import android.graphics.Color;

import com.zaltetia.android.maps.v3.graphics.BitmapDescriptor;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
class PictureFillSymbol extends FillSymbol
{
    private static final long serialVersionUID = 1;

    private BitmapDescriptor picture;
    private float height;
    private float width;
    private float offsetX;
    private float offsetY;
    
    /**
     * Color starts as opaque white, with alpha, red, green and blue all 255, instead of the int
     * default 0, which would be fully transparent.
     */
    public PictureFillSymbol(BitmapDescriptor picture)
    {
        this.picture = picture;
        color = Color.argb(255, 255, 255, 255);
    }
    
    /**
     * Chains to the one-argument constructor first so the white color is set, then stores the line
     * symbol as the outline.
     */
    public PictureFillSymbol(BitmapDescriptor picture, SimpleLineSymbol lineSymbol)
    {
        this(picture);
        this.outline = lineSymbol;
    }
    
    public BitmapDescriptor getPicture()
    {
        return picture;
    }
    
    public float getHeight()
    {
        return height;
    }

    public float getWidth()
    {
        return width;
    }
    
    public float getOffsetX()
    {
        return offsetX;
    }
    
    public float getOffsetY()
    {
        return offsetY;
    }
    
    public PictureFillSymbol setHeight(float height)
    {
        this.height = height;
        return this;
    }
    
    public PictureFillSymbol setWidth(float width)
    {
        this.width = width;
        return this;
    }
    
    public PictureFillSymbol setOffsetX(float dx)
    {
        this.offsetX = dx;
        return this;
    }
    
    public PictureFillSymbol setOffsetY(float dy)
    {
        this.offsetY = dy;
        return this;
    }
    
    public Object clone()
    {
        // FillSymbol.clone has already copied the color and given the copy its own outline, so
        // only this class's fields are handled here.
        PictureFillSymbol pfs = (PictureFillSymbol) super.clone();
        if (pfs == null)
        {
            return null;
        }
        pfs.width = this.width;
        pfs.height = this.height;
        pfs.offsetX = this.offsetX;
        pfs.offsetY = this.offsetY;

        // A null picture stays null; the other fields are plain values copied directly.
        pfs.picture = this.picture == null ? null : this.picture.clone();
        return pfs;
    }

    @Override
    public String toJson() throws Exception
    {
        return null;
    }
}
