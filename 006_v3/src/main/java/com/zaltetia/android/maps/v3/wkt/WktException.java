/*
 * A checked exception for WKT text that cannot be read or written, optionally carrying its
 * underlying cause.
 */
package com.zaltetia.android.maps.v3.wkt;

/**
 * WKT 文本无法读写时抛出。
 */
public class WktException extends Exception {

	private static final long serialVersionUID = 1L;

	public WktException(String message) {
		super(message);
	}

	public WktException(String message, Throwable cause) {
		super(message, cause);
	}
}
