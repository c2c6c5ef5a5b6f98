/*
 * A version that can be compared, with its type, description and error lines.
 */
package com.zaltetia.android.EzRouterAPI.version;

public interface IVersion 
extends Comparable<IVersion>{
	String getVersion();
	
	String getVersionType();
	
	String[] getVersionDescription();
	
	String[] getVersionErrors();
}
