package com.zaltetia.srvlic.android;

import android.content.Context;

/**
 * Stand-in for the licence client's licence check. The licence server is not to be had, so
 * every licence is refused.
 */
public class LicenseUtil {
	public boolean isValid(Context context, String licenseRequest, String moduleName) throws LicenseValidatingException {
		throw new LicenseValidatingException("licence refused: no licence server (stand-in)");
	}
}
