/*
 * Unchecked Error variant for XML failures, optionally wrapping a cause.
 */
package com.zaltetia.xml;

public class XmlError extends Error {
	private static final long serialVersionUID = -859318320256394808L;

	public XmlError(String message) {
		super(message);
	}

	public XmlError(String message, Throwable cause) {
		super(message, cause);
	}

}
