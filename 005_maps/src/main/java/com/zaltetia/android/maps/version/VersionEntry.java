package com.zaltetia.android.maps.version;

import java.util.ArrayList;

/**
 * Mutable VersionInfo implementation. Name and type are fixed at construction. Description and
 * error lines are appended to lists and returned as new arrays in insertion order.
 */
class VersionEntry implements VersionInfo {

	final String versionName;

	final String versionType;

	final ArrayList<String> descriptions = new ArrayList<String>();

	final ArrayList<String> errors = new ArrayList<String>();

	VersionEntry(String versionName, String versionType) {
		this.versionName = versionName;
		this.versionType = versionType;
	}

	public boolean addDescription(String description) {
		return descriptions.add(description);
	}

	public boolean addError(String error) {
		return errors.add(error);
	}

	@Override
	public String getVersionName() {
		return this.versionName;
	}

	@Override
	public String[] getDescription() {
		return descriptions.toArray(new String[0]);
	}

	@Override
	public int compareTo(VersionInfo another) {
		// The operands are swapped against natural order, so sorting gives descending
		// case-insensitive string order. For example, "v2.1" sorts before "v2.0". The comparison
		// is by characters, not by numeric version parts.
		return another.getVersionName().compareToIgnoreCase(getVersionName());
	}

	@Override
	public String[] getErrors() {
		// A fresh array each call, so callers changing it do not alter the stored errors.
		return errors.toArray(new String[0]);
	}

	@Override
	public String getType() {
		return this.versionType;
	}
}
