/*
 * Checked exception that GeoQueryManager.doQuery throws when a filter's WKT text cannot be parsed;
 * its four constructors mirror those of Exception.
 */
package com.zaltetia.android.EzMapGeoQueryApi;

public class GeoQueryException extends Exception {

	private static final long serialVersionUID = 1L;

	public GeoQueryException() {}

	public GeoQueryException(String message) {
		super(message);
	}

	public GeoQueryException(String message, Throwable cause) {
		super(message, cause);
	}

	public GeoQueryException(Throwable cause) {		
		super(cause);
	}	
}
