/*
 * Models an open polyline as an ordered array of coordinates. A null array becomes an empty one,
 * so the array is never null, and emptiness is just a zero length. Index accessors return null
 * past the end. Point accessors wrap the stored coordinates in new GeoPoint objects. The envelope
 * grows point by point, clone copies every coordinate, and JTS conversion maps each coordinate in
 * order.
 */
package com.zaltetia.android.maps.v3.geometry;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * <p><b>GeoLineString由一组按顺序连接起来的点组成。</b></p>
 */
@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public class GeoLineString extends Geometry {

    private static final long serialVersionUID = 1L;
    /**
     * The field is protected so the ring subclass can read the same array. Subclasses such as
     * GeoLinearRing read the same array for their closing-edge logic.
     */
    protected Coordinate[] coordinates = null;

    public GeoLineString(Coordinate[] coordinates) {
        if (coordinates == null) {
            coordinates = new Coordinate[0];
        }
        // The caller's array is kept without copying, so later changes to it show up in this line.
        this.coordinates = coordinates;
    }

    /**
     * 获取GeoLineString的类型
     *
     * @return GeoLineString
     */
    @Override
    public String getType() {
        return "GeoLineString";
    }

    /**
     * 获取此GeoLineString中第n个的坐标点。
     *
     * @param n 非负索引值。
     * @return 返回此GeoLineString中第n个的坐标，如果此GeoLineString不存在这样的坐标，则返回NULL。
     */
    public Coordinate getCoordinateN(int n) {
        // Only the upper bound is checked. A negative n reaches the array access and throws
        // ArrayIndexOutOfBoundsException.
        if (n >= coordinates.length) {
            return null;
        }
        return coordinates[n];
    }

    /**
     * 返回这个geometry（GeoLineString）的所有Coordinate的数组。如果GeoLineString没有坐标，返回空的Coordinate数组。
     */
    @Override
    public Coordinate[] getCoordinates() {
        // Returns the internal array itself, not a copy.
        return coordinates;
    }

    /**
     * 返回所有坐标点的数量
     *
     * @return 点数
     */
    @Override
    public int getNumPoints() {
        return coordinates.length;
    }

    /**
     * 获取此GeoLineString中第n个坐标的点对象。
     *
     * @param n 非负索引值。
     * @return 返回此GeoLineString中第n个索引的点，如果此GeoLineString不存在这样的点，则返回null;
     */
    public GeoPoint getPointN(int n) {
        if (n >= coordinates.length) {
            return null;
        }
        // GeoPoint keeps the coordinate reference it is given, so moving the returned point moves
        // this line's vertex too.
        return new GeoPoint(coordinates[n]);
    }

    /**
     * 获取此GeoLineString的起点。
     *
     * @return 返回此GeoLineString的起点，GeoLineString是空的，返回null。
     */
    public GeoPoint getStartPoint() {
        if (isEmpty()) {
            return null;
        }
        return getPointN(0);
    }

    /**
     * 获取此GeoLineString的终点。
     *
     * @return 返回此GeoLineString的终点，GeoLineString是空的，返回null。
     */
    public GeoPoint getEndPoint() {
        if (isEmpty()) {
            return null;
        }
        return getPointN(getNumPoints() - 1);
    }

    /**
     * 判断GeoLineString是否为封闭的。闭合GeoLineString的起点和终点相同。
     *
     * @return 如果此GeoLineString是空，返回false；如果是闭合的，返回true，否则返回false。
     */
    public boolean isClosed() {
        if (isEmpty()) {
            return false;
        }
        // For a single-point line, both indices are 0, so the line counts as closed.
        return getCoordinateN(0).equals2D(getCoordinateN(getNumPoints() - 1));
    }

    /**
     * 判断GeoLineString是否为空
     *
     * @return 如果此GeoLineString是空，返回true，否则返回false。
     */
    @Override
    public boolean isEmpty() {
        return getNumPoints() == 0;
    }

    /**
     * 判断GeoLineString是否有效。
     *
     * @return 如果GeoLineString的所有坐标点的x和y值都有效true，否则返回false。
     */
    @Override
    public boolean isValid() {
        // Any coordinate that fails isValid makes the whole line invalid. An empty line is valid
        // because the loop never runs.
        for (Coordinate c : coordinates) {
            if (!c.isValid()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取维度信息，GeoLineString有长度，故维度为1
     *
     * @return 维度1
     */
    @Override
    public int getDimension() {
        return 1;
    }

    /**
     * 获取GeoLineString的长度
     */
    @Override
    public double getLength() {
        // The length covers only consecutive pairs of stored points. No closing edge from the last
        // point back to the first is added here.
        return GeometryAlgorithms.length(coordinates);
    }

    /**
     * 检查指定的坐标点c是否是GeoLineString的一部分
     *
     * @param c 指定的坐标点
     * @return true表示包含在GeoLineString内部，false表示不包含在GeoLineString内部
     */
    public boolean isCoordinate(Coordinate c) {
        for (Coordinate coord : coordinates) {
            // Matching uses the coordinate's own equals, with no tolerance.
            if (coord.equals(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 克隆一个GeoLineString对象。
     *
     * @return 线对象。
     */
    @Override
    public Object clone() {
        // super.clone may yield null, which is passed on. Otherwise each coordinate is cloned, so
        // the copy shares no vertex with the original.
        GeoLineString line = (GeoLineString) super.clone();
        if (line == null) {
            return null;
        }
        line.coordinates = new Coordinate[coordinates.length];
        for (int i = 0; i < coordinates.length; i++) {
            line.coordinates[i] = (Coordinate) coordinates[i].clone();
        }
        return line;
    }

    /**
     * 相等比较：同一种类型，点数相同，且对应坐标点在容差内相等。
     *
     * @param other     线对象。
     * @param tolerance 容差值。
     * @return true 表示两个对象相等
     */
    @Override
    public boolean equals(Geometry other, double tolerance) {
        // The point count is checked first so that the index loop below stays within both arrays.
        // Because the class test uses instanceof, a GeoLinearRing with the same coordinates
        // compares equal to a plain line.
        if (!isEquivalentClass(other) || other.getNumPoints() != coordinates.length) {
            return false;
        }
        for (int i = 0; i < coordinates.length; i++) {
            if (!equal(coordinates[i], ((GeoLineString) other).coordinates[i], tolerance)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 计算geometry（GeoLineString）的最小外接矩形
     *
     * @return geometry的空间范围
     */
    @Override
    protected Envelope computeEnvelope() {
        if (isEmpty()) {
            return new Envelope();
        }
        Envelope env = new Envelope();
        // Starting from an empty envelope, the first coordinate sets all four bounds and later
        // ones only widen them. For example, (1,5) then (4,2) gives x from 1 to 4 and y from 2 to
        // 5.
        for (Coordinate c : coordinates) {
            env.expandToInclude(c);
        }
        return env;
    }

    /**
     * 判断两个GeoLineString是否是相同类型
     *
     * @param other 另外一个GeoLineString
     * @return true 表示两个Geometry (GeoLineString)是相同类型
     */
    @Override
    protected boolean isEquivalentClass(Geometry other) {
        // instanceof also accepts subclasses such as GeoLinearRing.
        return other instanceof GeoLineString;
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
        // The filter receives the stored coordinate objects, so it can edit the line in place.
        for (int i = 0; i < coordinates.length; i++) {
            filter.filter(coordinates[i]);
        }
    }

    @Override
    public com.vividsolutions.jts.geom.Geometry toJTSGeometry() {
        com.vividsolutions.jts.geom.Coordinate[] coords = new com.vividsolutions.jts.geom.Coordinate[coordinates.length];
        for (int i = 0; i < coordinates.length; i++) {
            coords[i] = coordinates[i].toJTSCoordinate();
        }
        // JTS accepts zero points or at least two for a line string, and rejects a single point
        // with an exception.
        return jtsGeometryFactory.createLineString(coords);
    }

}
