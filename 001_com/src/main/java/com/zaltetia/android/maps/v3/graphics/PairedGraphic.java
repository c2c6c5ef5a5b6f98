/*
 * Groups two Graphics as a left and a right member; it passes null for both Graphic constructor
 * arguments, so the pair carries no geometry or symbol of its own.
 */
package com.zaltetia.android.maps.v3.graphics;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

@Keep  
@KeepName 
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public class PairedGraphic extends Graphic {
	
	private static final long serialVersionUID = 1L;
	
	private Graphic left = null;
	private Graphic right = null;
	
	public PairedGraphic(Graphic left, Graphic right) {
		super(null, null);
		this.left = left;
		this.right = right;
	}
	
	public Graphic getGraphicLeft() {
		return left;
	}
	
	public Graphic getGraphicRight() {
		return right;
	}

}
