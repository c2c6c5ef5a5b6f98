package com.zaltetia.android.maps.v3.geometry;

import java.io.Serializable;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * 2D 空间范围对象。
 *
 */
@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public class Envelope implements Serializable {

    /**
     * Emptiness is encoded only by inverted bounds (max < min). setEmpty uses the values 0, 0, -1,
     * -1 for this.
     */
    private static final long serialVersionUID = 1;
    /**
     * X 轴坐标最小值
     */
    private double xMin;
    /**
     * X 轴坐标最大值
     */
    private double xMax;
    /**
     * Y 轴最小值
     */
    private double yMin;
    /**
     * Y 轴最大值
     */
    private double yMax;

    /**
     * 构造一个Null值的范围对象
     */
    public Envelope() {
        // A new default envelope is empty, so the first expandToInclude adopts the given bounds
        // instead of merging with zeros.
        setEmpty();
    }

    /**
     * 构造一个只由给出点的范围对象
     *
     * @param p 坐标点
     */
    public Envelope(Coordinate p) {
        this(p.x, p.y, p.x, p.y);
    }

    /**
     * 构造一个由给出的两点组成的范围对象
     *
     * @param p1 第一个点
     * @param p2 第二个点
     */
    public Envelope(Coordinate p1, Coordinate p2) {
        this(p1.x, p1.y, p2.x, p2.y);
    }

    /**
     * 通过其他范围对象构造一个范围对象
     *
     * @param env 其他范围对象
     */
    public Envelope(Envelope env) {
        if (env != null) {
            this.xMin = env.getxMin();
            this.yMin = env.getyMin();
            this.xMax = env.getxMax();
            this.yMax = env.getyMax();
        }
    }

    /**
     * 根据中心点及宽高构造范围对象
     *
     * @param center 中心点
     * @param width  宽度
     * @param height 高度
     */
    public Envelope(GeoPoint center, double width, double height) {
        // No reordering happens here, so a negative width or height gives inverted bounds, which
        // isEmpty reports as empty. For example, center (10, 20) with width 4 and height 2 gives x
        // 8..12 and y 19..21.
        this.xMin = center.getX() - width / 2;
        this.xMax = center.getX() + width / 2;
        this.yMin = center.getY() - height / 2;
        this.yMax = center.getY() + height / 2;
    }

    /**
     * 构造一个指定坐标范围的范围对象
     *
     * @param xmin X轴最小值
     * @param ymin Y轴最小值
     * @param xmax X轴最大值
     * @param ymax Y轴最大值
     */
    public Envelope(double xmin, double ymin, double xmax, double ymax) {
        // The values set here are overwritten below. Each axis is reordered, so the corners can
        // come in any order: (5, 1, 2, 3) gives x 2..5 and y 1..3.
        xMin = xmin;
        xMax = xmax;
        yMin = ymin;
        yMax = ymax;

        if (xmin < xmax) {
            this.xMin = xmin;
            this.xMax = xmax;
        } else {
            this.xMin = xmax;
            this.xMax = xmin;
        }

        if (ymin < ymax) {
            this.yMin = ymin;
            this.yMax = ymax;
        } else {
            this.yMin = ymax;
            this.yMax = ymin;
        }
    }

    /**
     * 判断指定的坐标点是否在范围对象内部。
     *
     * @param p 指定的点
     * @return true表示在范围内部
     */
    public boolean contains(Coordinate p) {
        return contains(p.x, p.y);
    }

    /**
     * 判断指定的点是否在范围对象内部。
     *
     * @param point 指定的点
     * @return true 表示包含在内
     */
    public boolean contains(GeoPoint point) {
        // Unlike contains(double, double), this overload rejects invalid points first. Its edges
        // are inclusive.
        if (point == null || !point.isValid())
            return false;
        double x = point.getX();
        double y = point.getY();
        if (x < xMin || x > xMax || y < yMin || y > yMax) {
            return false;
        }
        return true;
    }

    /**
     * 判断指定的点是否在范围对象内部。
     *
     * @param x x坐标
     * @param y y坐标
     * @return true 表示在范围对象内部
     */
    public boolean contains(double x, double y) {
        // Edges are inclusive. On an empty envelope this is always false, because no x fits
        // between inverted bounds.
        if (x < this.xMin || x > this.xMax || y < this.yMin || y > this.yMax) {
            return false;
        }
        return true;
    }

    /**
     * 判断指定的范围对象是否包含在调用对象内部
     *
     * @param inputEnv 指定的范围对象
     * @return true 表示在调用对象内部
     */
    public boolean contain(Envelope inputEnv) {
        // A null or empty input envelope is reported as not contained.
        if (inputEnv == null || inputEnv.isEmpty()) {
            return false;
        }
        if (contains(inputEnv.getxMin(), inputEnv.getyMin())
                && contains(inputEnv.getxMin(), inputEnv.getyMax())
                && contains(inputEnv.getxMax(), inputEnv.getyMax())
                && contains(inputEnv.getxMin(), inputEnv.getyMax())) {
            return true;
        }
        return false;
    }

    /**
     * 范围相等比较，逐一比较四个边界值。
     *
     * @param other the other object
     *
     * @return true if the object is equal to this envelop
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Envelope)) {
            return false;
        }
        Envelope otherEnvelope = (Envelope) other;

        // Double.compare treats NaN as equal to NaN and tells 0.0 apart from -0.0, unlike ==.
        return Double.compare(xMin, otherEnvelope.getxMin()) == 0
                && Double.compare(xMax, otherEnvelope.getxMax()) == 0
                && Double.compare(yMin, otherEnvelope.getyMin()) == 0
                && Double.compare(yMax, otherEnvelope.getyMax()) == 0;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + hashDouble(xMin);
        result = 31 * result + hashDouble(xMax);
        result = 31 * result + hashDouble(yMin);
        result = 31 * result + hashDouble(yMax);
        return result;
    }

    private static int hashDouble(double value) {
        long bits = Double.doubleToLongBits(value);
        return (int) (bits ^ (bits >>> 32));
    }

    /**
     * 以给定的dx，dy来扩大范围的边界。 <b>注意：</b></br>
     * <ol>
     * <li>扩大后范围范围对象仍然是不可空的。</li>
     * <li>minx将减去dx。</li>
     * <li>maxx将加上dx。</li>
     * <li>miny将减去dy。</li>
     * <li>maxy将加上dy。</li>
     * <li>结果可能是空值——没有区域。</li>
     * <li>负值将缩小范围。</li>
     * </ol>
     *
     * @param dx 将范围向两边缩放
     * @param dy 将范围向两边缩放
     */
    public void expandBy(double dx, double dy) {
        // An empty envelope stays empty; expanding it does not create an area.
        if (isEmpty()) {
            return;
        }

        xMin -= dx;
        xMax += dx;
        yMin -= dy;
        yMax += dy;

        // check for envelope disappearing
        if (xMin > xMax || yMin > yMax) {
            // Resets to the canonical empty values. For example, width 2 with dx = -1.5 crosses
            // the bounds.
            setEmpty();
        }
    }

    /**
     * 以给定值来扩大范围的边界。 <b>注意：</b></br>
     * <ol>
     * <li>扩大后范围范围对象仍然是不可空的。</li>
     * <li>minx将减去distance值。</li>
     * <li>maxx将加上distance值。</li>
     * <li>miny将减去distance值。</li>
     * <li>maxy将加上distance值。</li>
     * <li>结果可能是空值——没有区域。</li>
     * <li>负值将缩小范围。</li>
     * </ol>
     *
     * @param distance 将范围向两边缩放
     *
     * @see Envelope#expandBy(double, double)
     */
    public void expandBy(double distance) {
        expandBy(distance, distance);
    }

    /**
     * 以给定的点来扩大范围对象。
     *
     * @param x point.x
     * @param y point.y
     */
    public void expandToInclude(double x, double y) {
        // An empty envelope becomes a zero-size box at the point, so the placeholder bounds are
        // never merged in.
        if (isEmpty()) {
            xMin = x;
            xMax = x;
            yMin = y;
            yMax = y;
        } else {
            if (x < xMin) {
                xMin = x;
            }
            if (x > xMax) {
                xMax = x;
            }
            if (y < yMin) {
                yMin = y;
            }
            if (y > yMax) {
                yMax = y;
            }
        }
    }

    /**
     * 扩大范围对象。
     *
     * @param p 将要包含在范围内的点
     */
    public void expandToInclude(Coordinate p) {
        expandToInclude(p.x, p.y);
    }

    /**
     * 将范围对象扩大到包含另一范围对象。
     *
     * @param other 将要被包含在范围内的另一范围对象
     */
    public void expandToInclude(Envelope other) {
        // A null argument throws a NullPointerException here. An empty argument leaves this
        // envelope unchanged.
        if (other.isEmpty()) {
            return;
        }

        if (isEmpty()) {
            xMin = other.getxMin();
            xMax = other.getxMax();
            yMin = other.getyMin();
            yMax = other.getyMax();
        } else {
            if (other.xMin < xMin) {
                xMin = other.xMin;
            }
            if (other.xMax > xMax) {
                xMax = other.xMax;
            }
            if (other.yMin < yMin) {
                yMin = other.yMin;
            }
            if (other.yMax > yMax) {
                yMax = other.yMax;
            }
        }
    }

    /**
     * 计算范围中心的坐标。
     *
     * @return 如果范围是非空，则返回范围的中心；如果范围是空，则返回 null。
     */
    public Coordinate centre() {
        // Returns null, not a coordinate, when the envelope is empty.
        if (isEmpty()) {
            return null;
        }
        return new Coordinate((getxMin() + getxMax()) / 2.0,
                (getyMin() + getyMax()) / 2.0);
    }

    /**
     * 计算与另一范围对象的交集。
     * <p>
     * <b>注意：</b></br>如果范围不相交，则返回一个新的空范围对象。
     * </p>
     *
     * @param env 另一范围对象
     * @return 与另一范围相交部分的范围
     */
    public Envelope intersection(Envelope env) {

        // Example: (0, 0, 4, 4) intersected with (2, 1, 6, 3) gives (2, 1, 4, 3). Envelopes that
        // only touch give a zero-width result, not an empty one.
        if (isEmpty() || env.isEmpty() || !intersects(env)) {
            return new Envelope();
        }
        double intMinX = xMin > env.xMin ? xMin : env.xMin;
        double intMinY = yMin > env.yMin ? yMin : env.yMin;
        double intMaxX = xMax < env.xMax ? xMax : env.xMax;
        double intMaxY = yMax < env.yMax ? yMax : env.yMax;
        return new Envelope(intMinX, intMinY, intMaxX, intMaxY);
    }

    /**
     * 判断此范围和另一范围是否相交。
     *
     * @param other 要检查的 Envelope
     * @return 如果范围是相交的，则为true
     */
    public boolean intersects(Envelope other) {

        // Inclusive test: envelopes that share only an edge or a corner count as intersecting.
        if (isEmpty() || other.isEmpty()) {
            return false;
        }
        return !(other.xMin > xMax || other.xMax < xMin || other.yMin > yMax
                || other.yMax < yMin);

    }

    /**
     * 判断指定的坐标点是否与当前范围相交
     *
     * @param x X值
     * @param y Y值
     * @return 如果范围是相交的，则为true
     */
    public boolean intersects(double x, double y) {
        // There is no emptiness check, but inverted bounds make this false for any point.
        return !(x > xMax || x < xMin || y > yMax || y < yMin);
    }

    /**
     * 判断指定的坐标点是否与当前范围相交
     *
     * @param p 坐标点
     * @return true 表示相交，false表示不相交
     */
    public boolean intersects(Coordinate p) {
        return intersects(p.x, p.y);
    }

    public double getxMin() {
        return xMin;
    }

    /**
     * 设置横向最小值
     *
     * @param xMin 坐标系统单位
     */
    public void setxMin(double xMin) {
        // Setters do not reorder the bounds. Moving xMin above xMax makes the envelope empty.
        this.xMin = xMin;
    }

    public double getxMax() {
        return xMax;
    }

    /**
     * 设置横向最大值
     *
     * @param xMax 坐标系统单位
     */
    public void setxMax(double xMax) {
        this.xMax = xMax;
    }

    public double getyMin() {
        return yMin;
    }

    /**
     * 设置纵向最小值
     *
     * @param yMin 坐标系统单位
     */
    public void setyMin(double yMin) {
        this.yMin = yMin;
    }

    public double getyMax() {
        return yMax;
    }

    /**
     * 设置纵向最大值
     *
     * @param yMax 坐标系统单位
     */
    public void setyMax(double yMax) {
        this.yMax = yMax;
    }

    /**
     * 指示此范围是否为空。
     *
     * @return 如果此范围是空，返回 true; 范围，否则返回 false。
     */
    public boolean isEmpty() {
        // Zero width or height is still non-empty; only inverted bounds count as empty.
        if (xMax < xMin || yMax < yMin) {
            return true;
        }
        return false;
    }

    /**
     * 使 envelope 为空，且不包含任何位置。
     */
    public void setEmpty() {
        xMin = 0.0;
        yMin = 0.0;
        xMax = -1.0;
        yMax = -1.0;
    }

    /**
     * 返回范围在x轴方向的宽度（max x – min x）。
     *
     * @return 范围是非空的，则返回范围在x上方向的宽度 ; 如果范围是空的，则返回0。
     */
    public double getWidth() {
        // Returns 0 instead of the -1 that the empty placeholder bounds would give.
        if (!isEmpty()) {
            return xMax - xMin;
        }
        return 0.0;
    }

    /**
     * 返回范围在y轴方向的高度（max y – min y）。
     *
     * @return 范围是非空的，则返回范围在y上方向的宽度 ; 如果范围是空的，则返回0。
     */
    public double getHeight() {
        if (!isEmpty()) {
            return yMax - yMin;
        }
        return 0.0;
    }

    /**
     * Intersect two envelopes.
     *
     * @param envelope1 the first envelope to intersect
     * @param envelope2 the second envelope to intersect
     * @return the intersection envelope; this will be null if either argument is null, or an empty envelope if the
     * inputs do not intersect
     */
    public static Envelope intersect(Envelope envelope1, Envelope envelope2) {

        // Null inputs give null, but disjoint inputs give a new empty envelope.
        if (envelope1 == null || envelope2 == null) {
            return null;
        }
        // Same as envelope1.intersects(envelope2).
        if (!(false == envelope1.intersects(envelope2))) {
            return envelope1.intersection(envelope2);
        }
        return new Envelope();
    }
}
