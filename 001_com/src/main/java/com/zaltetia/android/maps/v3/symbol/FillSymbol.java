/*
 * Holds the fill color and optional outline shared by fill symbols, with setters that return this
 * so calls can be chained. clone gives the copy its own outline, so the copy can be restyled
 * without changing the original.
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
public abstract class FillSymbol extends Symbol
{
    private static final long serialVersionUID = 1;
    
    int color;
    LineSymbol outline;
    
    public int getAlpha()
    {
        return Color.alpha(color);
    }
    
    public int getColor()
    {
        return color;
    }
    
    public LineSymbol getOutline()
    {
        return outline;
    }
    
    /**
     * Replaces only the alpha byte and keeps red, green and blue; for example color 0x80FF0000
     * with setAlpha(255) becomes 0xFFFF0000.
     */
    public FillSymbol setAlpha(int alpha)
    {
        color = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
        return this;
    }
    
    public FillSymbol setColor(int color)
    {
        this.color = color;
        return this;
    }
    
    public FillSymbol setOutline(LineSymbol outline)
    {
        this.outline = outline;
        return this;
    }
    
    public Object clone()
    {
        FillSymbol fs = (FillSymbol) super.clone();
        if (fs == null)
        {
            return null;
        }
        fs.color = color;
        // A null outline stays null; otherwise the copy gets its own LineSymbol instead of sharing
        // this one.
        if (outline != null)
        {
            fs.outline = (LineSymbol) outline.clone();
        }
        return fs;
    }
}
