package com.zaltetia.android.maps.v3.geometry;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * 坐标过滤器接口。
 */
@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public interface CoordinateFilter {

    /**
     * 坐标过滤器操作
     */
    public void filter(Coordinate coordinate);
}
