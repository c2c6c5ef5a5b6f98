/*
 * Writes JTS geometries in the compact text form that WktParser reads, and classifies them into
 * GeometryType values. write picks a writer by runtime type, and every writer appends into one
 * shared StringBuffer, formatting each coordinate as "x,y" through the caller's NumberFormatter.
 * Coordinates within a line, ring or multipoint are joined by ',', the rings of a polygon and the
 * lines of a multi line by ';', and the polygons of a multipolygon by '|'. Null, empty or
 * unhandled geometries such as collections produce "".
 */
package com.zaltetia.util.wkt;

import com.zaltetia.model.GeometryType;
import com.zaltetia.util.NumberFormatter;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

/**
 * 将内存中的几何对象转化成文字描述的解析器
 * 
 */
public class WktWriter {

    private static void writeCoordinate(StringBuffer b, NumberFormatter nf, Coordinate coord) {
        // Only x and y are written, so any z value is dropped.
        b.append(nf.format(coord.x));
        b.append(',');
        b.append(nf.format(coord.y));
    }

    private static void writeCoordinates(StringBuffer b, NumberFormatter nf, Coordinate[] coordinates) {
        for (int i = 0; i < coordinates.length; i++) {
            writeCoordinate(b, nf, coordinates[i]);
            // The separator between pairs is the same ',' used inside a pair, so two points give
            // "0,0,1,1" and the reader regroups the numbers pairwise.
            if (i != coordinates.length - 1) {
                b.append(',');
            }
        }
    }

    /** 获得几何对象的类型 */
    public static GeometryType typeOf(Geometry geometry) {
        // Circles and rectangles parse to polygons, so they classify as POLYGON here. A LinearRing
        // is a LineString in JTS and classifies as POLYLINE.
        if (geometry == null || geometry.isEmpty()) {
            return GeometryType.NIL;
        }
        if (geometry instanceof Point) {
            return GeometryType.POINT;
        } else if (geometry instanceof MultiPoint) {
            return GeometryType.MULTIPOINT;
        } else if (geometry instanceof LineString) {
            return GeometryType.POLYLINE;
        } else if (geometry instanceof MultiLineString) {
            return GeometryType.MULTIPOLYLINE;
        } else if (geometry instanceof Polygon) {
            return GeometryType.POLYGON;
        } else if (geometry instanceof MultiPolygon) {
            return GeometryType.MULTIPOLYGON;
        }
        return GeometryType.NIL;
    }

    /**
     * 将几何对象转化成文字描述
     * 
     * @param nf 将坐标数字转化为字符串的格式化转换器
     */
    public static String write(Geometry geometry, NumberFormatter nf) {
        if (geometry == null || geometry.isEmpty()) {
            return "";
        }
        // The capacity is only a hint of 30 characters per point, and the buffer grows if needed.
        StringBuffer buffer = new StringBuffer(geometry.getNumPoints() * 30);
        if (geometry instanceof Point) {
            writePoint(buffer, nf, (Point) geometry);
        } else if (geometry instanceof MultiPoint) {
            writeMultiPoint(buffer, nf, (MultiPoint) geometry);
        } else if (geometry instanceof LineString) {
            writeLineString(buffer, nf, (LineString) geometry);
        } else if (geometry instanceof MultiLineString) {
            writeMultiLineString(buffer, nf, (MultiLineString) geometry);
        } else if (geometry instanceof Polygon) {
            writePolygon(buffer, nf, (Polygon) geometry);
        } else if (geometry instanceof MultiPolygon) {
            writeMultiPolygon(buffer, nf, (MultiPolygon) geometry);
        } else {
            // Types with no writer, such as a GeometryCollection, produce "" just like empty
            // input.
            return "";
        }
        return buffer.toString();
    }

    private static void writeLineString(StringBuffer buffer, NumberFormatter nf, LineString lineString) {
        Coordinate[] coordinates = lineString.getCoordinates();
        writeCoordinates(buffer, nf, coordinates);
    }

    private static void writeMultiLineString(StringBuffer buffer, NumberFormatter nf, MultiLineString multiLineString) {
        int num = multiLineString.getNumGeometries();
        for (int i = 0; i < num; i++) {
            // Lines are joined by ';', which the multi-line parser splits on, so two lines read
            // back as two.
            writeLineString(buffer, nf, (LineString) multiLineString.getGeometryN(i));
            if (i != num - 1) {
                buffer.append(';');
            }
        }
    }

    private static void writeMultiPoint(StringBuffer buffer, NumberFormatter nf, MultiPoint multiPoint) {
        // All point coordinates go out as one flat list, matching the single-part form
        // parseMultiPoint expects.
        Coordinate[] coordinates = multiPoint.getCoordinates();
        writeCoordinates(buffer, nf, coordinates);
    }

    private static void writeMultiPolygon(StringBuffer buffer, NumberFormatter nf, MultiPolygon multiPolygon) {
        int num = multiPolygon.getNumGeometries();
        for (int i = 0; i < num; i++) {
            writePolygon(buffer, nf, (Polygon) multiPolygon.getGeometryN(i));
            if (i != num - 1) {
                // '|' separates polygons while ';' separates the rings inside each one, so two
                // polygons look like "shell;hole|shell".
                buffer.append('|');
            }
        }
    }

    private static void writePoint(StringBuffer buffer, NumberFormatter nf, Point point) {
        Coordinate coordinate = point.getCoordinate();
        writeCoordinate(buffer, nf, coordinate);
    }

    private static void writePolygon(StringBuffer buffer, NumberFormatter nf, Polygon polygon) {
        // JTS rings already repeat their first point at the end, so the written ring is closed and
        // parseLinearRing keeps it as is.
        LineString lineString = polygon.getExteriorRing();
        writeLineString(buffer, nf, lineString);
        // The ';' goes before the first hole only when holes exist, so a polygon without holes is
        // a single comma list.
        if (polygon.getNumInteriorRing() != 0) {
            buffer.append(';');
        }
        int num = polygon.getNumInteriorRing();
        for (int i = 0; i < num; i++) {
            writeLineString(buffer, nf, polygon.getInteriorRingN(i));
            if (i != num - 1) {
                buffer.append(';');
            }
        }
    }
}
