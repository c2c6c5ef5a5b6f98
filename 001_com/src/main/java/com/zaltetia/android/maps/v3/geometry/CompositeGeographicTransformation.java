/*
 * Collects geographic transformations into an ordered list meant to be applied one after another.
 * The add method skips null and returns this, so calls can be chained.
 */
package com.zaltetia.android.maps.v3.geometry;

import java.util.ArrayList;
import java.util.List;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

// CompositeGeographicTransformation : Series of transforms in
// succession
@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
class CompositeGeographicTransformation {

    private List<GeographicTransformation> gtList = new ArrayList<GeographicTransformation>();

    public CompositeGeographicTransformation add(GeographicTransformation gt) {
        // A null transformation is dropped silently, so the list only ever holds non-null entries.
        if (gt != null)
            gtList.add(gt);
        return this;
    }

    public List<GeographicTransformation> getTransformations() {
        // Returns the backing list itself, so changes the caller makes alter this object's
        // sequence.
        return gtList;
    }
}
