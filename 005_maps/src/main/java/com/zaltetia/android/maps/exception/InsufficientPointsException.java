/*
 * Checked exception for when too few points are given to form a shape; its constructors only pass
 * message and cause through to Exception.
 */
package com.zaltetia.android.maps.exception;

/**点的个数不足以构成图形时使用该异常*/
public class InsufficientPointsException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public InsufficientPointsException() {
		super();
	}

	public InsufficientPointsException(String message, Throwable cause) {
		super(message, cause);
	}

	public InsufficientPointsException(String detailMessage) {
		super(detailMessage);
	}

	public InsufficientPointsException(Throwable throwable) {
		super(throwable);
	}

	
}
