/*
 * Holds the color, width and anti-alias flag of a line style, with chained setters; the outline of
 * a FillSymbol is of this type. All three fields are plain values, so clone needs no deep copy.
 */
package com.zaltetia.android.maps.v3.symbol;

import android.graphics.Color;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public abstract class LineSymbol extends Symbol
{
    private static final long serialVersionUID = 1;
    
    int color;
    float width;
    boolean isAntiAlias;
    
    public int getAlpha()
    {
        return Color.alpha(color);
    }
    
    public int getColor()
    {
        return color;
    }
    
    public float getWidth()
    {
        return width;
    }
    
    public boolean isAntiAlias()
    {
        return isAntiAlias;
    }
    
    /**
     * Keeps red, green and blue and swaps in the new alpha; for example color 0xFF00FF00 with
     * setAlpha(0x40) gives 0x4000FF00, so alpha is expected in 0–255.
     */
    public LineSymbol setAlpha(int alpha)
    {
        color = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
        return this;
    }
    
    public LineSymbol setAntiAlias(boolean isAntiAlias)
    {
        this.isAntiAlias = isAntiAlias;
        return this;
    }
    
    public LineSymbol setColor(int color)
    {
        this.color = color;
        return this;
    }
    
    public LineSymbol setWidth(float width)
    {
        this.width = width;
        return this;
    }
    
    public Object clone()
    {
        // Symbol.clone returns null if copying fails, so that null is passed up instead of being
        // dereferenced.
        LineSymbol ls = (LineSymbol) super.clone();
        if (ls == null)
        {
            return null;
        }
        ls.color = color;
        ls.width = width;
        ls.isAntiAlias = isAntiAlias;
        return ls;
    }
}
