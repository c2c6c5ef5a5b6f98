/*
 * Checked exception with a message only; QueryResponse throws it when reply XML fails to parse.
 */
package com.zaltetia.android.EzGeocodingAPI.entity;

public class EzGeocodingAPIException extends Exception {
	
	private static final long serialVersionUID = 448223354663304371L;
	
	public EzGeocodingAPIException(String vMessage){
		super(vMessage);
	}
}
