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
     * An open ring is closed for JTS: A, B, C is sent as A, B, C, A. A closed ring is sent as it is.
     */
    @Override
    public com.vividsolutions.jts.geom.Geometry toJTSGeometry() {
        if (isEmpty()) {
            return jtsGeometryFactory.createLinearRing(new com.vividsolutions.jts.geom.Coordinate[0]);
        }
        // the first coordinate is appended again to close an open ring
        com.vividsolutions.jts.geom.Coordinate[] coords = new com.vividsolutions.jts.geom.Coordinate[coordinates.length + (isClosed() ? 0 : 1)];
        for (int i = 0; i < coordinates.length; i++) {
            coords[i] = coordinates[i].toJTSCoordinate();
        }
        coords[coords.length - 1] = coordinates[0].toJTSCoordinate();
        return jtsGeometryFactory.createLinearRing(coords);
    }

    /**
     * The length counts the edge from the last point back to the first, which is empty for a closed ring.
     */
    @Override
    public double getLength() {
        return super.getLength() + (isEmpty() ? 0 : coordinates[coordinates.length - 1].distance(coordinates[0]));
    }

    /**
     * 返回GeoLinearRing的类型。
     */
    @Override
    public String getType() {
        return "GeoLinearRing";
    }
}
