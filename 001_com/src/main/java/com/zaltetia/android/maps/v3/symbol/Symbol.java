/*
 * Root of all map symbols, holding the draggable flag and declaring toJson. Each subclass clone
 * calls up to the clone here, which makes the field-by-field Object copy that each level then
 * adjusts.
 */
package com.zaltetia.android.maps.v3.symbol;

import com.zaltetia.android.maps.v3.MapViewDelegate;

import java.io.Serializable;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * Representation of the symbols that associats to a geometry
 *
 */
@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public abstract class Symbol implements Serializable, Cloneable
{
    private static final long serialVersionUID = 1;
    
    protected boolean draggable;
    
    /**
     * Returns the symbol as JSON string
     * 
     * @return
     * @throws Exception
     */
    public abstract String toJson() throws Exception;
    
    public boolean isDraggable()
    {
        return draggable;
    }
    
    public Symbol setDraggable(boolean draggable)
    {
        this.draggable = draggable;
        return this;
    }
    
    public Object clone()
    {
        try
        {
            // Object.clone copies every field value, including subclass fields, so later levels
            // only need to replace references that should not be shared.
            Symbol symbol = (Symbol) super.clone();
            symbol.draggable = draggable;
            return symbol;
        } catch (CloneNotSupportedException e)
        {
            // Returning null instead of throwing is why each subclass clone checks for null.
            if (MapViewDelegate.isDebug)
                e.printStackTrace();
        }
        return null;
    }
}
