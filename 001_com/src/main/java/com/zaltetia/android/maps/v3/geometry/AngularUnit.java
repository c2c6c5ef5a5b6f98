/*
 * Defines an angular kind of geographic unit that always reports its unit type as ANGULAR, and
 * groups integer codes for radian and degree as constants in a nested interface.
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
class AngularUnit extends GeographicUnit {

    private static final long serialVersionUID = 1L;

    @Override
    public String getAbbreviation() {
        return null;
    }

    public double getConversionFactor(Unit destinationUnit) {
        return 0;
    }

    public String getDisplayName() {
        return null;
    }

    public int getID() {
        return 0;
    }

    @Override
    public String getName() {
        return null;
    }

    public String getPluralDisplayName() {
        return null;
    }

    @Override
    public UnitType getUnitType() {
        // The unit type is fixed here rather than stored, so every instance of this class reports
        // ANGULAR.
        return UnitType.ANGULAR;
    }

    /**
     * Interface fields are implicitly static and final, so these codes are read as
     * AngularUnit.Code.RADIAN or AngularUnit.Code.DEGREE without any instance.
     */
    public static interface Code {

    public static final int RADIAN = 9101;
    public static final int DEGREE = 9102;
    }

}
