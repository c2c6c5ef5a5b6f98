package com.zaltetia.android.maps.version;

/**
 * Read-only view of one release: its name, type, description lines and error lines, comparable so
 * that a list of releases can be sorted.
 */
public interface VersionInfo extends Comparable<VersionInfo> {

	public String getVersionName();

	public String getType();

	public String[] getDescription();

	public String[] getErrors();
}
