package com.zaltetia.android.maps.tiles.projection;

/**
 * 功能描述: Exception when the projection cannot be parsed.
 * 
 *
 */
public class ProjectionException extends Exception {
	private static final long serialVersionUID = 5134137959227322788L;

	/**
	 * ProjectionSpec.parse builds this message from the rejected spec text.
	 */
	public ProjectionException(String msg) {
		super(msg);
	}

}
