/*
 * Holds an input spatial reference, an output spatial reference and a composite geographic
 * transformation, each read through a getter.
 */
package com.zaltetia.android.maps.v3.geometry;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

@Deprecated
@KeepName
@Keep
@KeepPublicClassMembers
@KeepPublicClassMemberNames
class ProjectionTransformation {
    /**
     * All three fields start as null, and the getters read them.
     */
    private SpatialReference inSR = null;
    private SpatialReference outSR = null;
    private CompositeGeographicTransformation cgt = null;

    /**
     * Returns an instance made by the default constructor, so the getters report the fields'
     * initial null values.
     */
    public static ProjectionTransformation create(SpatialReference inSR, SpatialReference outSR, CompositeGeographicTransformation geoTrans) {
        return new ProjectionTransformation();
    }

    /**
     * 返回输入空间参考
     *
     * @return
     */
    public SpatialReference getInputSR() {

        return inSR;
    }

    /**
     * 返回输出空间参考
     *
     * @return
     */
    public SpatialReference getOutputSR() {

        return outSR;
    }

    public CompositeGeographicTransformation GetCompositeGeographicTransformation() {
        return cgt;
    }

}
