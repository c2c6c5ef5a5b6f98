package com.zaltetia.android.maps.v3.graphics;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * A graphic filter reviews/processes graphics in an overlay and determines whether it is to be included/excluded.
 * A filter may change the style, attributes, or geometry of the graphic. Note: If the filter changes the geometry,
 * it should ensure that it does not impact the topology or relationships among graphics in a graphics layer.
 */

@KeepName
@Keep
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public interface GraphicFilter {
	
	/**
	 * Method to review/process graphics in an overlay and determine whether a graphic is to be
	 * included/excluded.
	 *
	 * @param graphic  graphic to review.  May be changed in this method.
	 * @return  the graphic if it is included. null if it is excluded.
	 */
	Graphic filter(Graphic graphic);
}
