/*
 * An immutable key/value string pair with value equality, usable in sets and as a map key.
 */
package com.zaltetia.android.maps.v3.layers.ezmap.datastore;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * A key/value tag of a PointOfInterestEx or WayEx.
 */
@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public class TagEx {
	public final String key;
	public final String value;

	public TagEx(String key, String value) {
		this.key = key;
		this.value = value;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof TagEx))
			return false;
		TagEx other = (TagEx) obj;
		// Either field may be null: two nulls match, while a null and a string do not.
		return (key == null ? other.key == null : key.equals(other.key))
				&& (value == null ? other.value == null : value.equals(other.value));
	}

	@Override
	public int hashCode() {
		// A null field hashes as 0, which agrees with equals treating two nulls as equal.
		return 31 * (key == null ? 0 : key.hashCode()) + (value == null ? 0 : value.hashCode());
	}
}
