/*
 * Computes the area enclosed by a ring of longitude/latitude points. CalculateCoordinate projects
 * each point onto an equal-area plane in metres, and a trapezoid sum over consecutive pairs gives
 * the area.
 */
package com.zaltetia.android.maps.unit;

import java.util.List;

/**
 * 计算地理区域面积
 * 
 */
public class AreaCaculate {

    public static double CalculateArea(List<GeoPoint> gpLt)
    {
        double dblAreaTemp = 0.00;
        GeoPoint gp1;
        GeoPoint gp2;
        int pointNum = gpLt.size();
        // The list needs at least one point, and with one the loop is skipped and the area is 0.
        // Only consecutive pairs are summed, so the closing edge counts only if the last point
        // repeats the first.
        GeoPoint pt = gpLt.get(0);
        pt = CalculateCoordinate(pt);
        gp1 = pt;
        for (int i = 1; i < pointNum; i++)
        {

            pt = gpLt.get(i);
            pt = CalculateCoordinate(pt);
            gp2 = pt;
            dblAreaTemp += (gp2.getLongitude() - gp1.getLongitude()) *
                    (gp2.getLatitude() + gp1.getLatitude()) / 2;
            gp1 = gp2;
        }

        return Math.abs(dblAreaTemp); // 面积值取绝对值
    }

    private static GeoPoint CalculateCoordinate(GeoPoint gp)
    {
        // 地球半径，单位米
        double EARTH_RADIUS = 6378137.0;

        double sinLat = Math.sin(gp.getLatitude() * 0.01745329238474369); // 纬度转换成弧度后的正弦
        double l = gp.getLongitude() * 0.01745329238474369; // 转换成弧度 经度

        // 偏心率 * sin(纬度)
        double eSinLat = 0.081819190842622 * sinLat;

        // 等积投影的纬向因子
        double q = 0.9933056200098587 * (sinLat / (1 - eSinLat * eSinLat)
                - 6.111035746634828 * Math.log((1 - eSinLat) / (1 + eSinLat)));

        // The latitude-derived value goes into the longitude slot and the scaled longitude into
        // the latitude slot; the abs in CalculateArea removes the sign this swap flips.
        return new GeoPoint(EARTH_RADIUS * q / 2, EARTH_RADIUS * l);

    }

}
