package com.zaltetia.srvlic.android.licensevalidate;

import android.content.Context;

import com.zaltetia.srvlic.android.licensevalidate.name.IModuleNameComparer;

/**
 * Stand-in for the licence client's validator. The licence server is not to be had, so
 * {@link #validate} always refuses.
 */
public class DefaultLicenseValidator {
	private IModuleNameComparer nameComparer;

	public DefaultLicenseValidator(Context context) {
	}

	public void setNameComparer(IModuleNameComparer nameComparer) {
		this.nameComparer = nameComparer;
	}

	public void validate(String licenseRequest) throws ValidatorException {
		throw new ValidatorException("licence refused: no licence server (stand-in)");
	}
}
