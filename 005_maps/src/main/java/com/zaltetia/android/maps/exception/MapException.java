/*
 * General checked exception whose four constructors hand message and cause straight to Exception,
 * adding no state of its own.
 */
package com.zaltetia.android.maps.exception;

public class MapException extends Exception {

	private static final long serialVersionUID = -6096533745569312071L;

	public MapException() {
		super();
	}

	public MapException(String message, Throwable cause) {
		super(message, cause);
	}

	public MapException(String detailMessage) {
		super(detailMessage);
	}

	public MapException(Throwable throwable) {
		super(throwable);
	}

}
