/*
 * Declares the read-only view of a map feature: its identity, name, description, visibility, named
 * attribute values, the Geometry it covers and the Symbol used to draw it.
 */
package com.zaltetia.android.maps.v3.graphics;

import com.zaltetia.android.maps.v3.geometry.Geometry;
import com.zaltetia.android.maps.v3.symbol.Symbol;

import java.util.Map;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * Graphic implements it. There, getId assigns a System.nanoTime value on the first call when no id
 * is set, and getAttributeValue gives null for a null name.
 */
@KeepName
@Keep
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public interface Feature {
    /**
     * 获取要素ID，必须唯一
     *
     * @return 要素ID
     */
    long getId();

    /**
     * 获取要素名称
     *
     * @return 要素名称
     */
    String getName();

    /**
     * 获取要素描述
     *
     * @return
     */
    String getDescription();

    /**
     * 要素是否可见
     *
     * @return
     */
    boolean isVisible();

    /**
     * 获取要素属性集合
     *
     * @return
     */
    Map<String, Object> getAttributes();

    /**
     * 返回要素属性字段的值
     *
     * @param fieldName 要素字段属性名称
     */
    Object getAttributeValue(String fieldName);

    /**
     * 获取要素几何
     *
     * @return
     */
    Geometry getGeometry();

    /**
     * 获取要素的符号
     *
     * @return
     */
    Symbol getSymbol();
}
