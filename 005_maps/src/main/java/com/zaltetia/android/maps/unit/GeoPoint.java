/*
 * A longitude/latitude pair with no setters, offering value equality, a great-circle distance and
 * a planar distance; EARTH_RADIUS and DEG_TO_RAD come from the two implemented constant
 * interfaces.
 */
package com.zaltetia.android.maps.unit;

import com.zaltetia.android.maps.unit.coord.AngleConstants;
import com.zaltetia.android.maps.unit.coord.EarthConstants;

/**
 * 表示一个点的地理坐标,但是使用double
 */
public class GeoPoint implements EarthConstants, AngleConstants {

    /**
     * < 经度，由于使用WGS-84作为地理坐标系，按照右手法则，
     * 本初子午线以西为负，以东为正，，经度范围是-PI ~ + PI。
     */
    private double longitude;

    /**
     * < 纬度，由于使用WGS-84作为地理坐标系，按照右手法则，
     * 赤道以北为正，以南为负，纬度范围是-PI/2 ~ + PI/2。
     */
    private double latitude;

    /**
     * 构造函数
     */
    public GeoPoint(double longitude,
                    double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * 取得GeoPoint的经度
     * 
     * @return 返回经度
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * 取得GeoPoint的纬度
     * 
     * @return 返回纬度
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * 将当前点地理坐标值输出为字符串
     * 
     * @return "纬度,经度"的形式
     */
    public String toDoubleString() {
        // Latitude comes first here, the reverse of the constructor's argument order.
        return latitude + "," + longitude;
    }

    /**
     * 当前地理坐标点是否相等
     * 
     * @param o 需要判断的地理坐标点
     * @return 如果相等返回TRUE，不等返回FALSE
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GeoPoint)) {
            return false;
        } else {
            GeoPoint p = (GeoPoint) o;
            // Exact double comparison: 0.0 and -0.0 match, while a NaN coordinate never equals
            // anything, itself included.
            if (p.latitude == latitude && p.longitude == longitude) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 与equals保持一致的哈希值
     * 
     * @return 哈希值
     */
    @Override
    public int hashCode() {
        // +0.0 maps -0.0 to 0.0, which equals treats as the same value
        long lat = Double.doubleToLongBits(latitude + 0.0);
        long lng = Double.doubleToLongBits(longitude + 0.0);
        // Folds each 64-bit pattern to 32 bits and combines them as 31 * latHash + lngHash, so
        // points equal under equals hash alike.
        return 31 * (int) (lat ^ (lat >>> 32)) + (int) (lng ^ (lng >>> 32));
    }

    /**
     * 计算两点之间的距离
     * 
     * @param gp 另一个点 地理坐标系
     * @return 两点 (this-gp) 的距离，单位 米
     */
    public int distanceTo(GeoPoint gp) {
        // distanceTo reads both coordinates as degrees.
        double ax = latitude * DEG_TO_RAD;
        double ay = longitude * DEG_TO_RAD;
        double bx = gp.latitude * DEG_TO_RAD;
        double by = gp.longitude * DEG_TO_RAD;

        // Spherical law of cosines: the sum reduces to cos(latA)cos(latB)cos(lonA - lonB) +
        // sin(latA)sin(latB), whose arccos is the central angle; times EARTH_RADIUS gives the arc
        // length, and the int cast truncates toward zero.
        double distance = Math.acos(Math.cos(ax) * Math.cos(ay) *
                Math.cos(bx) * Math.cos(by) +
                Math.cos(ax) * Math.sin(ay) *
                Math.cos(bx) * Math.sin(by) +
                Math.sin(ax) * Math.sin(bx)) *
                EARTH_RADIUS;

        return (int) distance;
    }

    /**
     * 计算两点在投影笛卡尔坐标系下的距离
     * 
     * @param pt 另一个点（经纬度）
     * @return 距离，单位：度
     */
    public int proj_distanceTo(GeoPoint pt)
    {
        // Plain Euclidean distance on the raw coordinate values, truncated to int: dx 0.6, dy 0.8
        // gives 1, but dx 0.3, dy 0.4 gives 0.
        double dx = latitude - pt.latitude;
        double dy = longitude - pt.longitude;
        return (int) Math.hypot(dx, dy);
    }

}
