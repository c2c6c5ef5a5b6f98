package com.zaltetia.android.maps.v3.graphics;

import java.util.List;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * A graphic filter reviews/processes graphics in an overlay and
 * determines whether it is to be included/excluded or changed.
 * <p/>
 * Note: If the filter changes the geometry, it should ensure that it
 * does not impact the topology or relationships among graphics in a
 * graphics layer.
 *
 */

@KeepName
@Keep
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public interface GraphicsFilter {

    /**
     * Works on a whole list at once, unlike GraphicFilter, which takes one graphic and returns
     * null to exclude it.
     */
    public List<Graphic> filter(List<Graphic> graphics);

}
