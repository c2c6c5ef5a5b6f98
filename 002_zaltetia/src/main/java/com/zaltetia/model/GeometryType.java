/*
 * Defines nine shared GeometryType instances, each named by a lower-case string, and resolves a
 * name back to its instance. The constructor is private, so these are the only instances and
 * identity tells them apart. NIL marks an unknown shape and is the starting value that
 * GeometryColumn uses.
 */
package com.zaltetia.model;

/**
 * 表示几何要素类型
 */
public class GeometryType extends Entity {

    /**
     * 圆形
     */
    public static final GeometryType CIRCLE = new GeometryType("circle");

    /**
     * 不确定的、无法确定的形状类型
     */
    public static final GeometryType NIL = new GeometryType("nil");

    /**
     * 点
     */
    public static final GeometryType POINT = new GeometryType("point");

    /**
     * 多边形
     */
    public static final GeometryType POLYGON = new GeometryType("polygon");

    /**
     * 线
     */
    public static final GeometryType POLYLINE = new GeometryType("polyline");

    /**
     * 多个点
     */
    public static final GeometryType MULTIPOINT = new GeometryType("multipoint");

    /**
     * 多个多边形
     */
    public static final GeometryType MULTIPOLYGON = new GeometryType("multipolygon");

    /**
     * 多个线
     */
    public static final GeometryType MULTIPOLYLINE = new GeometryType("multipolyline");

    /**
     * 矩形
     */
    public static final GeometryType RECTANGLE = new GeometryType("rectangle");

    /**
     * 标识名称字符串
     */
    private final String name;

    /**
     * 从名称字符串创建类型实例
     *
     * @param value 名称字符串
     * @return 类型的实例
     */
    public static GeometryType fromName(String value) {
        // The tests can run in any order because the names are distinct. Matching is exact, so
        // "Point" or "polyline " with a trailing space falls through to NIL, just like an empty or
        // null name.
        if (value == null || value.length() == 0) {
            return GeometryType.NIL;
        } else if (POINT.name.equals(value)) {
            return POINT;
        } else if (POLYLINE.name.equals(value)) {
            return POLYLINE;
        } else if (POLYGON.name.equals(value)) {
            return POLYGON;
        } else if (MULTIPOINT.name.equals(value)) {
            return MULTIPOINT;
        } else if (MULTIPOLYLINE.name.equals(value)) {
            return MULTIPOLYLINE;
        } else if (MULTIPOLYGON.name.equals(value)) {
            return MULTIPOLYGON;
        } else if (RECTANGLE.name.equals(value)) {
            return RECTANGLE;
        } else if (CIRCLE.name.equals(value)) {
            return CIRCLE;
        } else {
            // NIL is also the answer for unknown names, so a caller cannot tell the input "nil"
            // apart from an unrecognised one.
            return NIL;
        }
    }

    /**
     * @param value 名称的字符串
     */
    private GeometryType(String value) {
        this.name = value;
    }

    /**
     * 获取类型的可视化描述
     */
    @Override
    public String toString() {
        return this.name;
    }

    /**
     * 获取该类型的名称
     */
    public String getName() {
        return this.name;
    }
}
