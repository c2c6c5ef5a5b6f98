package com.zaltetia.srvlic.android;

/** Stand-in for the licence client's validation failure. */
public class LicenseValidatingException extends Exception {
	public LicenseValidatingException(String message) {
		super(message);
	}
}
