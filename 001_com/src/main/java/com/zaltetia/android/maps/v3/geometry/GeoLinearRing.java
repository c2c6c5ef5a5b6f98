package com.zaltetia.android.maps.v3.geometry;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * 线性环，首尾闭合的线对象。
 */
@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public class GeoLinearRing extends GeoLineString {

    private static final long serialVersionUID = 1L;

    public GeoLinearRing(Coordinate[] coordinates) {
        super(coordinates);
    }

    /**
     * The ring is stored open; the closing point is added only for JTS. For example, A, B, C is
     * sent as A, B, C, A.
     */
    @Override
    public com.vividsolutions.jts.geom.Geometry toJTSGeometry() {
        // the first coordinate is appended again to close the ring
        com.vividsolutions.jts.geom.Coordinate[] coords = new com.vividsolutions.jts.geom.Coordinate[coordinates.length + 1];
        for (int i = 0; i < coordinates.length; i++) {
            coords[i] = coordinates[i].toJTSCoordinate();
        }
        coords[coords.length - 1] = coordinates[0].toJTSCoordinate();
        return jtsGeometryFactory.createLinearRing(coords);
    }

    /**
     * 返回GeoLinearRing的类型。
     */
    @Override
    public String getType() {
        return "GeoLinearRing";
    }
}
