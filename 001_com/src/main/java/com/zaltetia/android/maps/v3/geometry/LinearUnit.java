package com.zaltetia.android.maps.v3.geometry;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * Every getter returns a field inherited from Unit. Nothing in this class assigns those fields.
 */
@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
class LinearUnit extends Unit {

	private static final long serialVersionUID = 1L;

	public interface Code {

		int METER = 9001;
	}

	public LinearUnit(int wkid) {
		
	}

	@Override
	public String getAbbreviation() {
		return abbreviation;
	}

	@Override
	public double getConversionFactor(Unit destinationUnit) {
		return conversionFactor;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public int getID() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getPluralDisplayName() {
		return pluralDisplayName;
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
