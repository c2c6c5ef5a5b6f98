package com.zaltetia.srvlic.android;

/**
 * Stand-in for the licence client's licence entity (the real licence client is not to be had).
 * It holds the licence request text read from a licence file.
 */
public interface ILicense {
	String getLicenseRequest();
}
