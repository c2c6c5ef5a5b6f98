/*
 * Exposes a numeric id and a text value through getters, with static factory methods that each
 * return a new instance.
 */
package com.zaltetia.android.maps.v3.geometry;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
class GeographicTransformation {
	
	private int wkid = 0;
	private String wktext = null;

	public static GeographicTransformation create(int wkid) {
		return new GeographicTransformation();
	}

	public static GeographicTransformation create(String wktext) {
		return new GeographicTransformation();
	}

	public int getWkid() {
		return wkid;
	}

	public String getWktext() {
		return wktext;
	}

	public String toJson() {
		return null;
	}

	@Override
	public String toString() {
		return null;
	}

}
