/*
 * Offers three shared length units: degree, meter and an unknown NIL. fromName maps a name string
 * back to one of them, and the private constructor keeps these three as the only instances.
 */
package com.zaltetia.model;

/**
 * 表示地图坐标的长度单元
 */
public class LengthUnit extends Entity {

    /**
     * 度
     */
    public static final LengthUnit DEGREE = new LengthUnit("degree");

    /**
     * 米
     */
    public static final LengthUnit METER = new LengthUnit("meter");

    /**
     * 不确定的、无法确定的长度单元
     */
    public static final LengthUnit NIL = new LengthUnit("nil");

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
    public static LengthUnit fromName(String value) {
        // Matching is exact: "meter" gives METER, while "Meter", "metre", "" or null all give NIL.
        if (value == null || value.length() == 0) {
            return LengthUnit.NIL;
        } else if (DEGREE.name.equals(value)) {
            return DEGREE;
        } else if (METER.name.equals(value)) {
            return METER;
        } else {
            return NIL;
        }
    }

    /**
     * @param value 名称的字符串
     */
    private LengthUnit(String value) {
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
