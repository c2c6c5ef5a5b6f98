/*
 * A line symbol of a given color and width with a STYLE of NULL or SOLID, where SOLID is used
 * unless the three-argument constructor supplies another.
 */
package com.zaltetia.android.maps.v3.symbol;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * Default line symbol
 * 
 */
@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public class SimpleLineSymbol extends LineSymbol
{
    public final static String TYPE = "zaltetiaSLS";
    
    private static final long serialVersionUID = 1;
    
    @Keep
    @KeepName
    @KeepPublicClassMembers
    @KeepPublicClassMemberNames
    public static enum STYLE
    {
        NULL, SOLID
    }
    
    private STYLE style = STYLE.SOLID;
    
    public SimpleLineSymbol(int color, float width)
    {
        this.setColor(color);
        this.setWidth(width);
    }
    
    /**
     * Delegates to the two-argument constructor so color and width go through the LineSymbol
     * setters, then overrides the SOLID default; a null style is kept as null.
     */
    public SimpleLineSymbol(int color, float width, STYLE style)
    {
        this(color, width);
        this.setStyle(style);
    }
    
    public STYLE getStyle()
    {
        return style;
    }
    
    public SimpleLineSymbol setStyle(STYLE style)
    {
        this.style = style;
        return this;
    }
    
    @Override
    public String toJson() throws Exception
    {
        return null;
    }
    
    public Object clone()
    {
        // Color, width and anti-alias were already copied by LineSymbol.clone; only the style is
        // added here.
        SimpleLineSymbol sls = (SimpleLineSymbol) super.clone();
        if (sls == null)
        {
            return null;
        }
        sls.style = this.style;
        return sls;
    }
}
