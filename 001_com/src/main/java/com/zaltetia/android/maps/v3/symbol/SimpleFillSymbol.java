/*
 * A plain color fill with a STYLE of NULL or SOLID; the one-argument constructor picks SOLID.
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
public class SimpleFillSymbol extends FillSymbol
{
    public final static String TYPE = "zaltetiaSFS";

    private static final long serialVersionUID = 1;

    @Keep
    @KeepName
    @KeepPublicClassMembers
    @KeepPublicClassMemberNames
    public static enum STYLE
    {
        NULL,
        SOLID
    }
    
    private STYLE style = STYLE.SOLID;

    public SimpleFillSymbol(int color)
    {
        this(color, STYLE.SOLID);
    }

    /**
     * Goes through the setters, so a null style is stored as given rather than falling back to the
     * SOLID field default.
     */
    public SimpleFillSymbol(int color, STYLE style)
    {
        this.setColor(color);
        this.setStyle(style);
    }

    public STYLE getStyle()
    {
        return style;
    }

    public SimpleFillSymbol setStyle(STYLE style)
    {
        this.style = style;
        return this;
    }

    @Override
    public String toJson() throws Exception
    {
        return null;
    }

    @Override
    public Object clone()
    {
        // The copy already has the color and a cloned outline from FillSymbol.clone; the style is
        // an enum constant, so sharing it is enough.
        SimpleFillSymbol sfs = (SimpleFillSymbol) super.clone();
        if (sfs == null)
        {
            return null;
        }
        sfs.style = this.style;
        return sfs;
    }
}
