package com.zaltetia.android.maps.v3.geometry;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * A filter which can be applied to visit all the components of a
 * {@link Geometry} - i.e. the {@link Geometry} itself, plus all its
 * sub-components. The filter is applied using the hierarchy using the given
 * {@link Geometry} as root.
 */
@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public interface GeometryComponentFilter {

	/**
	 * Allow operations on a {@link Geometry}.
	 * 
	 * @param geom
	 *            the current {@link Geometry} being visited.
	 * 
	 */
	public void filter(Geometry geom);

}
