/*
 * Holds two graphics as one list item for LabelCollisionFilter, which reads the left one as a text
 * label and the right one as a marker.
 */
package com.zaltetia.android.maps.v3.graphics;

public class GraphicPair extends Graphic{
	private static final long serialVersionUID = 1L;

	private Graphic left = null;  // Text label
	private Graphic right = null; // Marker
	
	public GraphicPair(final Graphic left, final Graphic right) {
		super(null,null);
		this.left = left;
		this.right = right;
	}
	
    public Graphic getLeft(){
    	return left;
    }
    
    public Graphic getRight(){
    	return right;
    }

}
