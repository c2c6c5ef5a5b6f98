/*
 * Represents a circle as a center coordinate plus a radius. Coordinate-level operations see only
 * the center. The envelope is the square around the center grown by the radius. JTS conversion
 * buffers a JTS point by the radius, which yields a polygon approximating the circle.
 */
package com.zaltetia.android.maps.v3.geometry;

import com.vividsolutions.jts.geom.Point;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * 圆。
 */
@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public class GeoCircle extends Geometry {

    private static final long serialVersionUID = 1L;

    /**
     * 圆心
     */
    private Coordinate center;

    /**
     * 半径
     */
    private double radius;

    /**
     * 构造圆。
     *
     * @param center 圆心的坐标
     * @param radius 圆的半径
     */
    public GeoCircle(Coordinate center, double radius) {
        // A null center is replaced by a default Coordinate, so a circle built through these
        // constructors is never empty.
        if (center == null) {
            center = new Coordinate();
        }
        this.center = center;
        this.radius = radius;
    }

    /**
     * 构造圆。
     *
     * @param x      圆心X坐标值
     * @param y      圆心Y坐标值
     * @param radius 半径
     */
    public GeoCircle(double x, double y, double radius) {
        this(new Coordinate(x, y), radius);
    }

    /*
     * (non-Javadoc)
     * 
     * @see Geometry#getType()
     */
    @Override
    public String getType() {
        return "GeoCircle";
    }

    /**
     * 获取圆的圆心。
     *
     * @return 圆心。
     */
    public Coordinate getCenter() {
        return center;
    }

    /*
     * (non-Javadoc)
     * 
     * @see Geometry#getCoordinates()
     */
    @Override
    public Coordinate[] getCoordinates() {
        if (isEmpty()) {
            return new Coordinate[0];
        } else {
            return new Coordinate[] { center };
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see Geometry#getNumPoints()
     */
    @Override
    public int getNumPoints() {
        return isEmpty() ? 0 : 1;
    }

    /*
     * (non-Javadoc)
     * 
     * @see Geometry#isEmpty()
     */
    @Override
    public boolean isEmpty() {
        return center == null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see Geometry#isValid()
     */
    @Override
    public boolean isValid() {
        // The radius must be strictly positive, so a zero-radius circle is invalid even when its
        // center is valid.
        return center.isValid() && !Double.isNaN(radius) && radius > 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see Geometry#getDimension()
     */
    @Override
    public int getDimension() {
        // Dimension 2 marks the circle as an area, unlike a point (0) or a line (1).
        return 2;
    }

    /**
     * 获取圆的半径。
     *
     * @return 圆的半径。
     */
    public double getRadius() {
        return radius;
    }

    /**
     * 执行坐标过滤器的操作。
     *
     * @param filter 坐标过滤器。
     */
    @Override
    public void apply(CoordinateFilter filter) {

        // A coordinate filter reaches only the center. A filter that scales coordinates therefore
        // moves the circle but leaves its radius unchanged.
        filter.filter(center);
    }

    /**
     * 执行几何对象过滤器的操作。
     *
     * @param filter 几何对象过滤器。
     */
    @Override
    public void apply(GeometryComponentFilter filter) {
        filter.filter(this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see Geometry#equals(Geometry, double)
     */
    @Override
    public boolean equals(Geometry other, double tolerance) {
        if (!isEquivalentClass(other)) {
            return false;
        }
        if (isEmpty() && other.isEmpty()) {
            return true;
        }
        // The centers are compared within the tolerance, but the radii must match exactly. For
        // example, radii 1.0 and 1.0000001 make the circles unequal even with tolerance 0.01.
        return equal(center, ((GeoCircle) other).center, tolerance)
                && Double.compare(radius, ((GeoCircle) other).radius) == 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see Geometry#computeEnvelope()
     */
    @Override
    protected Envelope computeEnvelope() {
        if (isEmpty()) {
            return new Envelope();
        }
        Envelope env = new Envelope();
        env.setxMin(center.x);
        env.setxMax(center.x);
        env.setyMin(center.y);
        env.setyMax(center.y);
        // The envelope starts as the single center point, then grows by the radius on every side.
        // For example, center (3,4) with radius 2 gives x from 1 to 5 and y from 2 to 6. A
        // negative radius larger than zero width inverts the bounds, and expandBy then makes the
        // envelope empty.
        env.expandBy(radius);
        return env;
    }

    @Override
    public com.vividsolutions.jts.geom.Geometry toJTSGeometry() {
        Point point = jtsGeometryFactory.createPoint(center.toJTSCoordinate());
        // JTS buffering returns a polygon that approximates the circle with straight segments, not
        // an exact circle.
        return point.buffer(radius);
    }
}
