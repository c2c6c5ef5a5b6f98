/*
 * Converts between length unit names and LengthUnit, with null mapping to null both ways;
 * GeoTypeXmlConverter instead reads a null name as NIL.
 */
package com.zaltetia.xml;

import com.zaltetia.model.LengthUnit;

public class TypeXmlConverter {
    protected LengthUnit toType(String name) throws XmlException {
        if (name == null) {
            return null;
        }
        return LengthUnit.fromName(name);
    }

    protected String toText(LengthUnit unit) throws XmlException {
        if (unit == null) {
            return null;
        }
        return unit.getName();
    }
}
