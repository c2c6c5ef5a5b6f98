/*
 * Stores one release's version and status, plus growing lists of change and extra notes that the
 * getters return as arrays.
 */
package com.zaltetia.changelog;

import java.util.ArrayList;

/**
 * 版本详细信息
 * 
 */
class VersionEntry implements VersionInfo {

	/** 版本号 */
	final String version;
	/** 版本状态 */
	final String status;
	/** 版本更新内容 */
	final ArrayList<String> changes = new ArrayList<String>();
	/** 额外更新内容 */
	final ArrayList<String> extras = new ArrayList<String>();

	VersionEntry(final String version, final String status) {
		super();
		this.version = version;
		this.status = status;
	}

	public boolean addChange(final String change) {
		return this.changes.add(change);
	}

	public boolean addExtra(final String extra) {
		return this.extras.add(extra);
	}

	@Override
	public String getVersion() {
		return (this.version);
	}

	@Override
	public String[] getChanges() {
		// toArray returns a new array, so a caller cannot change the stored list through it.
		return (this.changes.toArray(new String[0]));
	}

	@Override
	public int compareTo(final VersionInfo o) {
		// Swapping the operands gives descending, case-insensitive text order, so Collections.sort
		// puts the highest version string first.
		return (o.getVersion().compareToIgnoreCase(getVersion()));
	}

	@Override
	public String[] getExtras() {
		return (this.extras.toArray(new String[0]));
	}

	@Override
	public String getStatus() {
		return this.status;
	}
}
