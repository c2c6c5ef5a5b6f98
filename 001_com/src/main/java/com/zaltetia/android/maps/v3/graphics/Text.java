/*
 * Places a text label at a GeoPoint using a TextSymbol, which holds the size, colours, typeface,
 * anchor, angle, offsets and perspective flag. Each of these is reached by casting the inherited
 * symbol field. The label string is read and written through the Graphic's name, not through the
 * symbol. Position reads and writes the inherited geometry field directly.
 */
package com.zaltetia.android.maps.v3.graphics;

import android.graphics.Typeface;

import com.zaltetia.android.maps.v3.geometry.GeoPoint;
import com.zaltetia.android.maps.v3.symbol.TextSymbol;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

@Keep  
@KeepName 
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public class Text extends Graphic {

	private static final long serialVersionUID = 1L;

	public Text(GeoPoint position, String text, int size, int color,
			float anchorU, float anchorV) {

		// The fourth TextSymbol argument is null and the anchors go in unclamped. The later
		// setText call copies the string into the graphic's name so getText can return it.
		super(position, new TextSymbol(text, size, color, null, anchorU,
				anchorV));

		setText(text);
	}

	/**
	 * Clamps each anchor into 0..1, so (1.3, -0.1) becomes (1, 0). Float.compare orders NaN above
	 * 1, so NaN becomes 1.
	 */
	public void anchor(float anchorU, float anchorV) {
		if (Float.compare(anchorU, 0) < 0) {
			anchorU = 0;
		} else if (Float.compare(anchorU, 1) > 0) {
			anchorU = 1;
		}

		if (Float.compare(anchorV, 0) < 0) {
			anchorV = 0;
		} else if (Float.compare(anchorV, 1) > 0) {
			anchorV = 1;
		}

		((TextSymbol) symbol).setAnchor(anchorU, anchorV);
	}
	
	public int getBgColor() {
		return ((TextSymbol)symbol).getBgColor();
	}
	
	public void setBgColor(int bgColor) {
		((TextSymbol)symbol).setBgColor(bgColor);
	}
	
	/**
	 * Font colour is the TextSymbol's main colour, kept apart from the background colour above.
	 */
	public int getFontColor() {
		return ((TextSymbol)symbol).getColor();
	}
	
	public void setFontColor(int color) {
		((TextSymbol)symbol).setColor(color);
	}
	
	public int getFontSize() {
		return ((TextSymbol)symbol).getSize();
	}
	
	public void setFontSize(int fontSize) {
		((TextSymbol)symbol).setSize(fontSize);
	}

	public Typeface getTypeface() {
		return ((TextSymbol)symbol).getTypeface();
	}
	
	public void setTypeface(Typeface typeface) {
		((TextSymbol)symbol).setTypeface(typeface);
	}

	/**
	 * Reads the graphic's name, so any setName call on this graphic also changes the text returned
	 * here.
	 */
	public String getText() {
		return getName();
	}

	public void setText(String text) {
		setName(text);
	}
	
	public float getRotate() {
		return ((TextSymbol) symbol).getAngle();
	}
	
	public void setRotate(float rotate) {
		((TextSymbol) symbol).setAngle(rotate);
	}
	
	public void setOffsetX(float offsetX){
		((TextSymbol) symbol).setOffsetX(offsetX);
	}
	
	public float getOffsetX() {
		return ((TextSymbol) symbol).getOffsetX();
	}
	
	public void setOffsetY(float offsetY){
		((TextSymbol) symbol).setOffsetY(offsetY);
	}
	
	public float getOffsetY() {
		return ((TextSymbol) symbol).getOffsetY();
	}
	
	public boolean isPerspective() {
		return ((TextSymbol) symbol).isPerspective();
	}
	
	public void setPerspective(boolean perspective) {
		((TextSymbol) symbol).setPerspective(perspective);
	}
	
	public float getAnchorU() {
		return ((TextSymbol) symbol).getAnchorU();
	}

	public float getAnchorV() {
		return ((TextSymbol) symbol).getAnchorV();
	}
	
	public void setPosition(GeoPoint position) {
		geometry = position;
	}
	
	public GeoPoint getPosition() {
		return ((GeoPoint) geometry);
	}
}
