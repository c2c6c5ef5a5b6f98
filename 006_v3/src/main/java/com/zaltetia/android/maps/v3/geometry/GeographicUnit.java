/*
 * Angular Unit subclass that SpatialReference assigns to geographic coordinate systems.
 * getUnitType reports ANGULAR, and AngularCodes holds the well-known IDs for radians (9101) and
 * decimal degrees (9102).
 */
package com.zaltetia.android.maps.v3.geometry;

class GeographicUnit extends Unit {

	private static final long serialVersionUID = 1L;

	/**
	 * 角度单位的编码值接口。
	 */
	public interface AngularCodes {
		/**
		 * 弧度
		 */
		public static final int RADIAN_WKID = 9101;
		/**
		 * 十进制角度
		 */
		public static final int DEGREE_WKID = 9102;
	}

	@Override
	public String getAbbreviation() {
		return null;
	}

	@Override
	public String getLabel() {
		return null;
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public String getPluralName() {
		return null;
	}

	@Override
	public UnitType getUnitType() {
		//角度单位
		return UnitType.ANGULAR;
	}

	@Override
	public int getWkid() {
		return 0;
	}

	@Override
	public double convertTo(Unit unitTo) {
		return 0;
	}

}
