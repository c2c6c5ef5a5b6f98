/*
 * Abstract base for measurement units. Subclasses report the name, labels, well-known ID, unit
 * type and conversion, mostly from the protected fields declared here. The nested enums UnitCode
 * and UnitType offer lookup by constant name and return their constants as arrays the caller owns.
 */
package com.zaltetia.android.maps.v3.geometry;

import java.io.Serializable;

abstract class Unit implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * <p>Unit的编码</p>
	 */
	public enum UnitCode{
		UNKNOWN,
		DECIMAL_DEGREES,
		GRAD,
		CENTIMETERS, 
		DECIMETERS,
		FEET,
		INCHES,
		KILOMETERS,
		METERS,
		MILES,
		MILLIMETERS,
		NAUTICAL_MILES,
		POINTS,
		YARDS;

		public static UnitCode fromName(String name) {
			// valueOf matches the exact constant name: "METERS" works, while "meters" throws
			// IllegalArgumentException and null throws NullPointerException.
			return UnitCode.valueOf(UnitCode.class, name);
		}

		public static UnitCode fromDisplayName(String displayName){
			return DECIMAL_DEGREES;
		}

		public static UnitCode[] getAll(){
			// Callers get their own array, so changing it does not affect the enum.
			return UnitCode.values().clone();
		}
	}

	public static enum UnitType {
		ANGULAR, AREA, LINEAR;

		public static UnitType fromName(String name) {
			return UnitType.valueOf(UnitType.class, name);
		}
		
		public static UnitType[] getAll(){
			return UnitType.values().clone();
		}
	}

	/**
	 * 单位转换
	 */
	public static double convert(double valueIn, Unit fromUnit, Unit toUnit) {
		return valueIn;
	}


	/**
	 * 单位转换
	 */
	public static void convertArray(double[] valueToConv, int unitType, Unit fromUnit, Unit toUnit, double[] outValue) {

	}


	/**
	 * 编码查找Unit
	 */
	public static Unit fromWkid(int wkid) {

		return null;
	}

	/**
	 * 获取单位的名称。
	 */
	public abstract String getName();

	/**
	 * 获取Unit的基准值。可将此值乘以线性单位的数量以获取米数，但对于角度单位不适用。
	 */
	public double getBaseFactor(){
		return 1d;
	}


	/**
	 * 返回单位的缩写。
	 */
	public abstract String getAbbreviation();

	/**
	 * 获取单位的标签。
	 */
	public abstract String getLabel();

	/**
	 * 获取单位的复数名称。例如，一米显示为“Meter”，两米则显示为“Meters”。
	 */
	public abstract String getPluralName();

	/**
	 * 获取单位的编码。
	 */
	public abstract int getWkid();

	/**
	 * 获取Unit的类型。
	 */
	public abstract UnitType getUnitType();

	/**
	 * 判断两个Unit是否相等的对比。
	 */
	public boolean equals(Object target) {
		return false;
	}

	/**
	 * 转换单位
	 */
	public abstract double convertTo(Unit unitTo);


	/**
	 * The defaults mean "not set": 0 for the ID, -1 for the numeric factors, and null for the
	 * texts and the type.
	 */
	protected int wkid = 0;
	protected double baseFactor = -1;
	protected String abbreviation = null;
	protected String pluralName = null;
	protected String label = null;
	protected String name = null;
	protected UnitType type;
	protected double defaultValue = -1;

}
