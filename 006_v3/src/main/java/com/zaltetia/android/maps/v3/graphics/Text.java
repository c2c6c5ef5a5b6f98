/*
 * Wraps a TextSymbol as a map graphic. The constructor builds the symbol from the text, size,
 * color and anchor, and stores the string as the graphic's name, which getText and setText read
 * and write. Most accessors cast this.symbol to TextSymbol and forward to it, so the symbol must
 * stay a TextSymbol. The position is the graphic's geometry, a GeoPoint.
 */
package com.zaltetia.android.maps.v3.graphics;

import android.graphics.Typeface;

import com.zaltetia.android.maps.v3.geometry.GeoPoint;
import com.zaltetia.android.maps.v3.symbol.TextSymbol;

/**
 * 文字符号
 */
public class Text extends Graphic {

	private static final long serialVersionUID = 1L;
	
	
    public Text (GeoPoint point, final String text, final int size, final int color, final float anchorU, final float anchorV) {
        // The anchor given here reaches the symbol as is, without the clamping that anchor
        // applies.
        super (point, new TextSymbol (text, size, color, null, anchorU, anchorV));

        // The string is kept as the graphic's name, which is where getText reads it.
        this.setText (text);
    }
    
    // Set an anchor Point for the text, clamped to [0, 1].
    public void anchor (final float anchorU, final float anchorV) {
    	float u = 0.0f;
    	float v = 0.0f;
    	
        // Clamps to [0, 1]: for example, -0.3 becomes 0, 1.7 becomes 1 and 0.5 stays. With
        // Float.compare, NaN sorts above 1.0, so NaN becomes 1.
        if (Float.compare (anchorU, 0.0f) < 0) {
            u = 0.0f;
        }
        else if (Float.compare (anchorU, 1.0f) > 0) {
            u = 1.0f;
        }
        else {
        	u = anchorU;
        }

        // The same clamping applies to the vertical anchor.
        if (Float.compare (anchorV, 0.0f) < 0) {
            v = 0.0f;
        }
        else if (Float.compare (anchorV, 1.0f) > 0) {
            v = 1.0f;
        }
        else {
        	v = anchorV;
        }

        ((TextSymbol) this.symbol).setAnchor (u, v);
    }


    // /////////////////////////////////////////////////////////////
    // 对外接口
    // /////////////////////////////////////////////////////////////


    /**
     * Get the text background color of the label.
     * @return The background color
     */
    public int getBgColor() {
        return ((TextSymbol) this.symbol).getBgColor();
    }

    /**
     * Set the text background color of the label.
     * @param color
     */
    public void setBgColor (final int color) {
        ((TextSymbol) this.symbol).setBgColor (color);
    }
    
    public int getFontColor() {
        return ((TextSymbol) this.symbol).getColor();
    }

    public void setFontColor (final int fontColor) {
        ((TextSymbol) this.symbol).setColor (fontColor);
    }
    
    public int getFontSize() {
        return ((TextSymbol) this.symbol).getSize();
    }

    public void setFontSize (final int fontSize) {
        ((TextSymbol) this.symbol).setSize (fontSize);
    }

    // 字体
    public Typeface getTypeface() {
        return ((TextSymbol) this.symbol).getTypeface();
    }
    public void setTypeface (final Typeface typeface) {
        ((TextSymbol) this.symbol).setTypeface (typeface);
    }
    
    // 文字信息
    public String getText() {
    	// The text is the graphic's name, so setName changes it too.
    	return this.getName();
    }
    public void setText (final String message) {
        this.setName (message);
    }


    // 旋转相关
    public float getRotate() {
        return ((TextSymbol) this.symbol).getAngle();
    }
    public void setRotate (final float angle) {
        ((TextSymbol) this.symbol).setAngle (angle);
    }

 
    // 偏移量
    public void setOffsetX(final float offsetX){
	 ((TextSymbol) this.symbol).setOffsetX (offsetX);
    }
    /**
     * Offsets are stored unclamped, and LabelCollisionFilter overwrites them and the anchor when
     * it places this label.
     */
    public float getOffsetX() {
    	 return ((TextSymbol) this.symbol).getOffsetX();
    }

    public void setOffsetY(final float offsetY){
    	((TextSymbol) this.symbol).setOffsetY (offsetY);
    }
    public float getOffsetY() {
     	return ((TextSymbol) this.symbol).getOffsetY();
    }
    
    // 透视与公告牌效果
    public boolean isPerspective(){
    	return ((TextSymbol) this.symbol).isPerspective();
    }
    public void setPerspective (boolean perspective) {
    	((TextSymbol) this.symbol).setPerspective(perspective);
    }

    // 锚点
    public float getAnchorU() {
		// These may be outside [0, 1] if they were set through the constructor rather than through
		// anchor.
		return ((TextSymbol) this.symbol).getAnchorU();
    }
    public float getAnchorV() {
    	return ((TextSymbol) this.symbol).getAnchorV();
    }
    
    public void setPosition (final GeoPoint point) {
        // Replaces the whole geometry with the point.
        this.geometry = point;
    }

    public GeoPoint getPosition() {
        // Throws ClassCastException if the geometry has been set to something other than a
        // GeoPoint.
        return (GeoPoint) this.geometry;
    }
    
}
