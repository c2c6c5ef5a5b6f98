/*
 * Encodes JTS geometries as text, optionally thinning them first. Settings are held per instance:
 * a tolerance and an enabled flag, both set by setTolerance, and a NumberFormatter that
 * setPrecision replaces. encode rejects empty input, runs the topology-preserving simplifier on
 * non-point geometries when enabled, and hands the result with the current formatter to
 * WktWriter.write. A setting changed between calls affects only later encodes.
 */
package com.zaltetia.util.wkt;

import com.zaltetia.util.NumberFormatter;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.simplify.TopologyPreservingSimplifier;

/**
 * 将内存几何对象转化成文字信息的编码器工具类
 * 
 */
public class GeometryStringEncoder {

    /**
     * Tolerances at or below this threshold of 1e-14 count as zero and turn simplification off.
     */
    public static final Double EPSILON = 0.00000000000001d;
    /** 抽稀容差 */
    private double tolerance;
    /** 抽稀功能是否启用 */
    private boolean simplifyEnabled;
    /** 数字转字符串格式化工具 */
    private NumberFormatter formatter;

    /**
     * 对几何对象进行抽稀处理
     * 
     * @param geometry 原始几何对象，此函数并不修改它
     * @param tolerance 抽稀容差
     */
    public static Geometry simplify(Geometry geometry, double tolerance) {
        // A tolerance exactly equal to EPSILON passes setTolerance and enables simplification, but
        // it fails this strict comparison, so the geometry comes back unchanged.
        if (tolerance > EPSILON) {
            return TopologyPreservingSimplifier.simplify(geometry, tolerance);
        }
        return geometry;
    }

    public GeometryStringEncoder() {
        // By default there is no simplification, and each coordinate is written with twelve
        // fraction digits.
        this.tolerance = 0f;
        this.simplifyEnabled = false;
        this.formatter = new NumberFormatter(12);
    }

    /**
     * 设置抽稀的容差
     * 
     * @param tolerance 抽稀容差，如果小于EPSILON则关闭抽稀功能
     */
    public void setTolerance(double tolerance) {
        this.tolerance = tolerance;
        // Negative or tiny values are stored as 0, so the stored tolerance and the flag always
        // agree.
        if (this.tolerance < GeometryStringEncoder.EPSILON) {
            this.tolerance = 0f;
            this.simplifyEnabled = false;
        } else {
            this.tolerance = tolerance;
            this.simplifyEnabled = true;
        }
    }

    /**
     * 设置编码精度
     * 
     * @param precision 保留小数点后的数字个数
     */
    public void setPrecision(int precision) {
        this.formatter = new NumberFormatter(precision);
    }

    /**
     * 将内存几何对象转化成文字描述
     * 如果几何对象为EMPTY则返回""
     * 
     * @param geometry 待编码的几何对象
     */
    public String encode(Geometry geometry) {
        // A null argument throws NullPointerException here, and an empty geometry gives "" without
        // reaching the writer.
        if (geometry.isEmpty()) {
            return "";
        }
        boolean simplifyFlag = true;
        // Points and multipoints have no segments to thin, so they skip the simplifier and are
        // written as given.
        if (geometry instanceof MultiPoint) {
            simplifyFlag = false;
        }
        if (geometry instanceof Point) {
            simplifyFlag = false;
        }
        Geometry g = geometry;
        if (this.simplifyEnabled && simplifyFlag) {
            g = simplify(geometry, tolerance);
        }
        return WktWriter.write(g, formatter);
    }
}
