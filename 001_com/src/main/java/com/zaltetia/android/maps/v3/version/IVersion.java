/*
 * A comparable version entry exposing its number, type, description lines and error lines.
 */
package com.zaltetia.android.maps.v3.version;

public interface IVersion extends Comparable<IVersion> {
	public String getVersion();
	public String getVersionType();
	public String[] getVersionDescription();
	public String[] getVersionErrors();
}
