/*
 * Wraps a single coordinate as a zero-dimensional geometry. The coordinate-taking constructor
 * keeps the given object, while the x/y(/z) constructors build a fresh one. Filters act directly
 * on the stored coordinate. The envelope is a zero-size box at the point. Tolerance equality
 * compares coordinates only after a class check, and clone copies the coordinate so the copy is
 * independent.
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
public final class GeoPoint extends Geometry{

    private static final long serialVersionUID = 1L;

    /**
     * This coordinate is shared by reference with the caller who supplied it. Line accessors also
     * hand their own vertices here.
     */
    private Coordinate coordinate;

    /**
     * 根据坐标构造点对象，坐标为null时使用新建的坐标。
     */
    public GeoPoint(Coordinate coordinate) {
        // Null is replaced by a default Coordinate, so this constructor never leaves the point
        // empty.
        if (coordinate == null) {
            coordinate = new Coordinate();
        }
        this.coordinate = coordinate;
    }

    /**
     * 根据结点<i>x</i>和<i>y</i>坐标构造点对象。
     *
     * @param x X 坐标
     * @param y Y 坐标
     */
    public GeoPoint(double x, double y) {
        // A 2D point stores NaN as its z value.
        this(x, y, Double.NaN);
    }

    /**
     * 根据结点<i>x</i>，<i>y</i>坐标和<i>z</i>坐标构造点对象。
     *
     * @param x x 坐标
     * @param y y 坐标
     * @param z z 坐标
     */
    public GeoPoint(double x, double y, double z) {
        // No field initializer or earlier constructor sets the coordinate here, so this test
        // always passes and a fresh Coordinate is always created.
        if (this.coordinate == null) {
            this.coordinate = new Coordinate();
        }
        this.coordinate.x = x;
        this.coordinate.y = y;
        this.coordinate.z = z;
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

    /**
     * 执行坐标过滤器的操作。
     *
     * @param filter 坐标过滤器。
     */
    @Override
    public void apply(CoordinateFilter filter) {
        // The filter gets the stored coordinate itself, so it may move this point, and whatever
        // else shares that coordinate, in place.
        filter.filter(coordinate);
    }

    /**
     * 获取点的类型。
     *
     * @return GeoPoint
     */
    @Override
    public String getType() {
        return "GeoPoint";
    }

    /**
     * 获取此点对象的坐标。
     *
     * @return coordinate 此点坐标。
     */
    public Coordinate getCoordinate() {
        return coordinate;
    }

    /**
     * 获取此点对象的坐标。
     *
     * @return 长度为1的坐标对象。
     */
    @Override
    public Coordinate[] getCoordinates() {
        // Empty means a null coordinate. That only happens when the field was never set, since
        // every constructor assigns one.
        if (this.isEmpty()) {
            return new Coordinate[0];
        }return new Coordinate[] { coordinate };
    }

    /**
     * 返回此几何对象的坐标点数大小，由于点只有一个坐标，所以大小都为1。不空时为1，空时为0。
     *
     * @return 如果此点是空,返回0，否则返回1。
     */
    @Override
    public int getNumPoints() {
        return isEmpty() ? 0 : 1;
    }

    /**
     * 判断点的坐标是否为null, 为null返回true,否则返回false。
     *
     * @return boolean 点的坐标是否为null。
     */
    @Override
    public boolean isEmpty() {
        return (coordinate == null);
    }

    /**
     * 判断这个点对象的x和y值是否不等于NaN。<br/>
     *
     * @return true（如果此点对象x和y值不等于NaN时。）
     */
    @Override
    public boolean isValid() {
        return coordinate.isValid();
    }

    /**
     * 获取点对象的维度:通常是0。<br/>
     *
     * @return 此点对象的维度:通常是0。
     */
    @Override
    public int getDimension() {
        return 0;
    }

    /**
     * 获取此点对象的X坐标值。
     *
     * @return 此点的X坐标值。若点坐标为空则返回Double.NaN。
     */
    public double getX() {
        // Returns NaN instead of throwing when the coordinate is null.
        if (coordinate == null) {
            return Double.NaN;
        }
        return coordinate.x;
    }

    /**
     * 获取此点对象的Y坐标值。
     *
     * @return 此点的Y坐标值。若点坐标为空则返回Double.NaN;
     */
    public double getY() {
        if (coordinate == null) {
            return Double.NaN;
        }
        return coordinate.y;
    }

    /**
     * 计算Point的空间范围（Envelope）。
     *
     * @return Point的空间范围。
     */
    @Override
    protected Envelope computeEnvelope() {
        if (this.isEmpty()) {
            return new Envelope();
        }
        Envelope env = new Envelope();
        // Expanding an empty envelope by one point sets all four bounds to it. For example, (2,7)
        // gives xMin = xMax = 2 and yMin = yMax = 7, which is zero width but not empty.
        env.expandToInclude(coordinate.x, coordinate.y);
        return env;
    }

    /**
     * 相等比较，判断是否是同一种类型，并在容差范围内比较坐标。
     *
     * @param other     另一个几何图形对象。
     * @param tolerance 容差值。
     * @return true，如果这个几何图形对象代表与指定对象相同的地理实体，否则为 false。
     */
    @Override
    public boolean equals(Geometry other, double tolerance) {
        if (!isEquivalentClass(other)) {
            return false;
        }
        if (this.isEmpty() && other.isEmpty()) {
            return true;
        }
        // The cast is safe because isEquivalentClass has already matched the class. The tolerance
        // test is delegated to Geometry's equal helper.
        return equal(this.coordinate, ((GeoPoint) other).coordinate, tolerance);
    }

    /**
     * 克隆一个新的点对象
     *
     * @see Object#clone()
     */
    @Override
    public Object clone() {
        GeoPoint p = (GeoPoint) super.clone();
        if (p == null) {
            return null;
        }
        // The coordinate is cloned so that editing the copy does not move the original point.
        p.coordinate = (Coordinate) coordinate.clone();
        return p;
    }

    @Override
    public com.vividsolutions.jts.geom.Geometry toJTSGeometry() {
        // The point is built through the shared jtsGeometryFactory from the converted coordinate.
        return jtsGeometryFactory.createPoint(coordinate.toJTSCoordinate());
    }
}
