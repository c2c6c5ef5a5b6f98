/*
 * Linear Unit that SpatialReference builds from its SRID for projected coordinate systems. The
 * getters return the protected fields inherited from Unit, and LinearCodes names the well-known ID
 * for meters.
 */
package com.zaltetia.android.maps.v3.geometry;

class ProjectedUnit extends Unit {

	private static final long serialVersionUID = 1L;

	/**
	 * @param wkid ESRIWKID Code
	 */
	public ProjectedUnit(int wkid) {
	}

	/**
	 * 返回指定米数的当前单位。
	 */
	public double fromMeters(double nMeters) {
		return 0;
	}

	/**
	 * 将当前单位中的指定值转换为米。
	 */
	public double toMeters(double nUnit) {
		return 0;
	}

	@Override
	public String getAbbreviation(){
		// These getters read the Unit fields, which stay at their defaults (null, 0 or -1) until a
		// value is assigned.
		return abbreviation;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getPluralName() {
		return pluralName;
	}

	@Override
	public UnitType getUnitType() {
		return type;
	}

	@Override
	public int getWkid(){
		return wkid;
	}

	@Override
	public double convertTo(Unit unitTo) {
		return baseFactor;
	}

	/**
	 * 线性单位的编码值接口。
	 */
	public interface LinearCodes {

		/**
		 * 米
		 */
		public static final int METER_WKID = 9001;

	}

}
