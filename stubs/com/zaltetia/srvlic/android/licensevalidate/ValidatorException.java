package com.zaltetia.srvlic.android.licensevalidate;

/** Stand-in for the licence client's validation failure. */
public class ValidatorException extends Exception {
	public ValidatorException(String message) {
		super(message);
	}
}
