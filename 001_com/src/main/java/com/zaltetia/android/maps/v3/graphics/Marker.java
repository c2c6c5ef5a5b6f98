/*
 * Wraps a PictureMarkerSymbol and a GeoPoint in a Graphic so callers can place a picture on the
 * map and adjust it through plain getters and setters. Every style accessor casts the inherited
 * symbol field to PictureMarkerSymbol and forwards to it. Position reads and writes the inherited
 * geometry field directly. Both casts throw ClassCastException if those fields hold another type.
 */
package com.zaltetia.android.maps.v3.graphics;

import com.zaltetia.android.maps.v3.geometry.GeoPoint;
import com.zaltetia.android.maps.v3.symbol.PictureMarkerSymbol;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

@Keep  
@KeepName 
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public class Marker extends Graphic {

	private static final long serialVersionUID = 1L;

	/**
	 * Passes anchor U 0.5 and V 1 to the symbol, and null as the third Graphic argument.
	 */
	public Marker(GeoPoint position, BitmapDescriptor icon) {
		super(position, new PictureMarkerSymbol(icon, 0.5f, 1f), null);
	}

	/**
	 * Anchors given here reach the symbol unchanged; only anchor() clamps them.
	 */
	public Marker(GeoPoint position, BitmapDescriptor icon, float anchorU, float anchorV) {
		super(position, new PictureMarkerSymbol(icon, anchorU, anchorV), null);
	}

	/**
	 * Clamps each value into 0..1 before setting it, so (-0.2, 1.5) becomes (0, 1). Float.compare
	 * orders NaN above 1, so a NaN anchor becomes 1.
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

		((PictureMarkerSymbol) symbol).setAnchor(anchorU, anchorV);
	}
	
	public BitmapDescriptor getIcon() {
		return ((PictureMarkerSymbol) symbol).getPicture();
	}
	
	public float getAnchorU() {
		return ((PictureMarkerSymbol) symbol).getAnchorU();
	}

	public float getAnchorV() {
		return ((PictureMarkerSymbol) symbol).getAnchorV();
	}

	public GeoPoint getPosition() {
		return ((GeoPoint) geometry);
	}

	public boolean isDraggable() {
		return ((PictureMarkerSymbol) symbol).isDraggable();
	}

	public void setIcon(BitmapDescriptor icon) {
		((PictureMarkerSymbol) symbol).setPicture(icon);
	}

	public void setDraggable(boolean draggable) {
		((PictureMarkerSymbol) symbol).setDraggable(draggable);
	}

	/**
	 * Stores the given object itself as the geometry, and getPosition returns that same object.
	 */
	public void setPosition(GeoPoint position) {
		geometry = position;
	}
	
	public boolean isPerspective() {
		return ((PictureMarkerSymbol) symbol).isPerspective();
	}
	public void setPerspective(boolean perspective) {
		((PictureMarkerSymbol) symbol).setPerspective(perspective);
	}
	
	public float getRotate() {
		return ((PictureMarkerSymbol) symbol).getAngle();
	}
	
	public void setRotate(float rotate) {
		((PictureMarkerSymbol) symbol).setAngle(rotate);
	}

	public void setOffsetX(float offsetX){
		((PictureMarkerSymbol) symbol).setOffsetX(offsetX);
	}
	public float getOffsetX() {
		return ((PictureMarkerSymbol) symbol).getOffsetX();
	}
	
	public void setOffsetY(float offsetY){
		((PictureMarkerSymbol) symbol).setOffsetY(offsetY);
	}
	public float getOffsetY() {
		return ((PictureMarkerSymbol) symbol).getOffsetY();
	}
}
