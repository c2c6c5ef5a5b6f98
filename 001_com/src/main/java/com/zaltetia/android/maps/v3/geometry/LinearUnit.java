/*
 * A unit identified by a numeric wkid, created through ProjectedUnit's constructor, whose getters
 * return fields held by that parent class.
 */
package com.zaltetia.android.maps.v3.geometry;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
class LinearUnit extends ProjectedUnit {

	private static final long serialVersionUID = 1L;

	/**
	 * Named wkid values to pass to the constructor.
	 */
	public interface Code {

		int METER = 9001;
	}

	public LinearUnit(int wkid) {
		super(wkid);
	}

	@Override
	public String getAbbreviation() {
		return abbreviation;
	}

	/**
	 * Returns the inherited base factor; destinationUnit is not read.
	 */
	public double getConversionFactor(Unit destinationUnit) {
		return baseFactor;
	}

	public String getDisplayName() {
		return label;
	}

	public int getID() {
		return wkid;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getPluralDisplayName() {
		return pluralName;
	}

	@Override
	public UnitType getUnitType() {
		return type;
	}

	public double convertFromMeters(double meters) {
		return 0;
	}

	public double convertToMeters(double thisUnitValue) {
		return 0;
	}

}
