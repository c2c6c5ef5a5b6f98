package com.zaltetia.android.maps.v3.geometry;

import java.io.Serializable;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * Subclasses such as AngularUnit and LinearUnit implement the abstract accessors. The class is
 * Serializable because SpatialReference, itself Serializable, holds a Unit field.
 */
@KeepName
@Keep
@KeepPublicClassMembers
@KeepPublicClassMemberNames
abstract class Unit implements Serializable {
    /**
     * Changing this value stops previously serialized units from deserializing.
     */
    private static final long serialVersionUID = 1L;

    protected int id = 0;
    protected UnitType type;
    protected String name;
    protected String abbreviation;
    protected String displayName;
    protected String pluralDisplayName;
    protected double conversionFactor;
    /**
     * Starts at -1.0. getUnitToBaseFactor returns 1.0 without reading this field.
     */
    protected double toBaseFactor = -1.0;

    /**
     * 构造方法
     */
    public Unit() {
        // Factors start at -1.0 and text fields at null; id keeps its default of 0.
        conversionFactor = -1.0;
        name = null;
        displayName = null;
        pluralDisplayName = null;
        abbreviation = null;
    }

    /**
     * 返回WKID对应的单位
     *
     * @param wkid
     * @return 单位实例
     */
    public static Unit create(int wkid) {
        return null;
    }

    /**
     * 单位转换
     *
     * @param valueIn  输入值
     * @param unitFrom 输入值单位
     * @param unitTo   输出值单位
     * @return 转换后的输出值
     */
    public static double convertUnits(double valueIn, Unit unitFrom, Unit unitTo) {
        return valueIn;
    }

    /**
     * 单位转换
     *
     * @param valueIn  输入值
     * @param countIn  输入值个数
     * @param unitFrom 输入值单位
     * @param unitTo   输出值单位
     * @param valueOut 转换后的输出值
     */
    public static void convertUnits(double[] valueIn, int countIn, Unit unitFrom, Unit unitTo, double[] valueOut) {
    }

    /**
     * 返回指定单位到该单位的转换系数
     *
     * @param in 指定单位
     * @return 转换系数
     */
    public abstract double getConversionFactor(Unit in);

    /**
     * 返回该单位简称
     *
     * @return
     */
    public abstract String getAbbreviation();

    /**
     * 返回单位到基准单位的转换系数
     *
     * @return
     */
    public double getUnitToBaseFactor() {
        return 1.0;
    }

    /**
     * 返回单位ID
     *
     * @return
     */
    public abstract int getID();

    /**
     * 返回单位名称
     *
     * @return
     */
    public abstract String getName();

    /**
     * 返回单位显示名称
     *
     * @return
     */
    public abstract String getDisplayName();

    /**
     * 返回复数单位名称
     *
     * @return
     */
    public abstract String getPluralDisplayName();

    /**
     * 返回单位类型
     *
     * @return {@link com.zaltetia.android.maps.v3.geometry.Unit.UnitType}
     */
    public abstract UnitType getUnitType();

    /**
     * 判断两个单位是否相等
     *
     * @param other
     * @return
     */
    @Override
    public boolean equals(Object other) {
        return false;
    }

    /**
     * 单位类型枚举类型
     */
    @KeepName
    @Keep
    @KeepPublicClassMembers
    @KeepPublicClassMemberNames
    public static enum UnitType {
        /**
         * 角度
         */
        ANGULAR,
        /**
         * 面积
         */
        AREA,
        /**
         * 线性
         */
        LINEAR
    }

    /**
     * 地理单位枚举类型
     */
    @KeepName
    @Keep
    @KeepPublicClassMembers
    @KeepPublicClassMemberNames
    public static enum GeoUnit {
        UNKNOWN, DECIMAL_DEGREES, GRAD, CENTIMETERS, DECIMETERS, FEET, INCHES, KILOMETERS, METERS, MILES, MILLIMETERS, NAUTICAL_MILES, POINTS, YARDS;
        public static GeoUnit get(String name) {
            return DECIMAL_DEGREES;
        }
    }
}
