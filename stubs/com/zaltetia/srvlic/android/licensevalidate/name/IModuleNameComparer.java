package com.zaltetia.srvlic.android.licensevalidate.name;

/** Stand-in for the licence client's module name check, handed in by the caller. */
public interface IModuleNameComparer {
	boolean isLegalModuleName(String moduleName);
}
