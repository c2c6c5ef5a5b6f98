/*
 * Converts between geometry type names and GeometryType. A null name reads as GeometryType.NIL
 * rather than null, while a null type writes as null.
 */
package com.zaltetia.xml;

import com.zaltetia.model.GeometryType;

public class GeoTypeXmlConverter {
    protected GeometryType toGeoType(String name) throws XmlException {
        if (name == null) {
            return GeometryType.NIL;
        }
        return GeometryType.fromName(name);
    }

    protected String toText(GeometryType geoType) throws XmlException {
        if (geoType == null) {
            return null;
        }
        return geoType.getName();
    }
}
