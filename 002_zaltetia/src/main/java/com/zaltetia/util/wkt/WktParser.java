/*
 * Parses a compact text form into JTS geometries chosen by a GeometryType. Coordinates are a flat
 * comma list read pairwise as x,y; ';' separates rings or lines and '|' separates polygons, the
 * same separators WktWriter emits. parseGeometry dispatches to one private parser per type, and
 * each parser splits the text, turns each piece into coordinates through parseNumbers and
 * parseCoordinates, and builds the result with a new GeometryFactory. Circles and rectangles are
 * built from parameter lists rather than coordinates. Blank text yields an empty geometry for the
 * coordinate-based types, while structural errors throw GeometryParseException.
 */
package com.zaltetia.util.wkt;

import com.zaltetia.model.GeometryType;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

/**
 * 将文字描述的几何对象转化成内存中的几何对象的解析器
 * 
 */
public class WktParser {

    /** 角度与弧度的转换系数 */
    final static double DEG_TO_RAD = Math.PI / 180.0;

    /**
     * 构造圆
     * 先计算出中心坐标，X轴半径取两个半径中的较小值，Y轴半径取较大值
     * 如果只提供了一个半径，则两轴半径相同
     * 然后每隔2度通过椭圆公式计算新点
     */
    private static Polygon parseCircle(String text) throws GeometryParseException {
        double[] xys = parseNumbers(text);
        // Circle text is a number list such as "10,20,5" or "10,20,5,3", and a fifth number is
        // accepted but ignored. Blank text parses to a single zero and is rejected here.
        if (xys.length < 3 || xys.length > 5) {
            throw new GeometryParseException("构造圆形对象的参数不正确，需求(中心X,中心Y,长半径[,短半径])");
        }
        double cX = xys[0];
        double cY = xys[1];
        double ex = xys[2];
        double ey = xys[2];
        // With two radii, the smaller becomes the x half-axis and the larger the y half-axis, so
        // "0,0,5,3" gives an ellipse with x half-axis 3 and y half-axis 5.
        if (xys.length > 3) {
            ex = Math.min(xys[2], xys[3]);
            ey = Math.max(xys[2], xys[3]);
        }

        final int Interval = 2;
        // 360 / 2 + 1 = 181 points. The last index gives 360 % 360 = 0, which repeats the first
        // point so the ring is closed as createLinearRing requires.
        final int PointCount = 360 / Interval + 1;
        Coordinate[] coords = new Coordinate[PointCount];
        for (int i = 0; i < PointCount; i++) {
            double radian = DEG_TO_RAD * ((i * Interval) % 360);
            // At i = 45 the angle is 90 degrees, so for "0,0,5,3" the point is about (0, 5),
            // because cos is only nearly zero there.
            double x = cX + ex * Math.cos(radian);
            double y = cY + ey * Math.sin(radian);
            coords[i] = new Coordinate(x, y);
        }
        GeometryFactory f = new GeometryFactory();
        LinearRing shell = f.createLinearRing(coords);
        return f.createPolygon(shell, new LinearRing[0]);
    }

    /**
     * 将文字描述的几何对象转化成内存中的几何对象
     * 
     * @param geometryType 几何对象的类型
     * @param text 文字描述的几何对象
     */
    public static Geometry parseGeometry(GeometryType geometryType, String text) throws GeometryParseException {
        // Enum constants are compared by reference, so a null geometryType matches none of the
        // checks and reaches the final throw.
        if (GeometryType.NIL == geometryType) {
            throw new GeometryParseException("尚未知晓的几何体类型");
        }
        // A null text throws NullPointerException inside the chosen parser rather than
        // GeometryParseException.
        if (GeometryType.POINT == geometryType) {
            return parsePoint(text);
        }
        if (GeometryType.MULTIPOINT == geometryType) {
            return parseMultiPoint(text);
        }
        if (GeometryType.POLYLINE == geometryType) {
            return parseLineString(text);
        }
        if (GeometryType.MULTIPOLYLINE == geometryType) {
            return parseMultiLineString(text);
        }
        if (GeometryType.POLYGON == geometryType) {
            return parsePolygon(text);
        }
        if (GeometryType.MULTIPOLYGON == geometryType) {
            return parseMultiPolygon(text);
        }
        if (GeometryType.CIRCLE == geometryType) {
            return parseCircle(text);
        }
        if (GeometryType.RECTANGLE == geometryType) {
            return parseEnvelope(text);
        }
        throw new GeometryParseException("尚未知晓的几何体类型");
    }

    private static LinearRing parseLinearRing(String text) throws GeometryParseException {
        // Blank ring text gives an empty ring, so an empty segment such as the middle of "a;;b"
        // becomes an empty hole.
        if (text.trim().length() == 0) {
            return new LinearRing(null, new GeometryFactory());
        }
        Coordinate[] coords = parseCoordinates(text);
        // Fewer than three coordinates are rejected, and so are three whose ring is closed.
        if (coords.length < 3 || (coords.length == 3 && isSameCoordinate(coords[0], coords[2]))) {
            throw new GeometryParseException("环类型点不能少于3");
        }
        // Open rings are closed by repeating the first coordinate, so "1,1,2,1,2,2" gives four
        // coordinates ending at (1,1). A ring already closed within 1e-12 is used as is.
        if (!isSameCoordinate(coords[0], coords[coords.length - 1])) {
            Coordinate[] newCoords = new Coordinate[coords.length + 1];
            System.arraycopy(coords, 0, newCoords, 0, coords.length);
            newCoords[newCoords.length - 1] = coords[0];
            return new GeometryFactory().createLinearRing(newCoords);
        } else {
            return new GeometryFactory().createLinearRing(coords);
        }
    }

    private static LineString parseLineString(String text) throws GeometryParseException {
        if (text.trim().length() == 0) {
            return new LineString(null, new GeometryFactory());
        }
        // Both separators count here, so "0,0,1,1;2,2,3,3" is rejected as two parts; a line string
        // must be a single comma list.
        String[] parts = splitParts(text);
        if (parts.length != 1) {
            throw new GeometryParseException("线类型不允许有多个部分");
        }
        Coordinate[] coords = parseCoordinates(parts[0]);
        return new GeometryFactory().createLineString(coords);
    }

    private static MultiLineString parseMultiLineString(String text) throws GeometryParseException {
        if (text.trim().length() == 0) {
            return new MultiLineString(null, new GeometryFactory());
        }
        // Each ';' or '|' piece becomes one line, so "0,0,1,1;2,2,3,3" yields two lines of two
        // points each.
        String[] parts = splitParts(text);
        LineString[] lineStrings = new LineString[parts.length];
        for (int i = 0; i < parts.length; i++) {
            lineStrings[i] = parseLineString(parts[i]);
        }
        return new GeometryFactory().createMultiLineString(lineStrings);
    }

    private static MultiPoint parseMultiPoint(String text) throws GeometryParseException {
        if (text.trim().length() == 0) {
            return new MultiPoint(null, new GeometryFactory());
        }
        // Only '|' is checked here. The single part is then read as one flat coordinate list, so
        // "1,2,3,4" gives two points.
        String[] parts = splitPolygons(text);
        if (parts.length != 1) {
            throw new GeometryParseException("多点类型不允许有多个部分");
        }
        Coordinate[] coords = parseCoordinates(parts[0]);
        return new GeometryFactory().createMultiPoint(coords);
    }

    private static MultiPolygon parseMultiPolygon(String text) throws GeometryParseException {
        if (text.trim().length() == 0) {
            return new MultiPolygon(null, new GeometryFactory());
        }
        String[] parts = splitPolygons(text);
        Polygon[] polygons = new Polygon[parts.length];
        for (int i = 0; i < polygons.length; i++) {
            polygons[i] = parsePolygon(parts[i]);
        }
        return new GeometryFactory().createMultiPolygon(polygons);
    }

    private static Point parsePoint(String text) throws GeometryParseException {
        if (text.trim().length() == 0) {
            return new Point(null, new GeometryFactory());
        }
        // A point must stay a single piece through both splits, so "1,2;3,4" and "1,2|3,4" are
        // both rejected.
        String[] parts = splitPolygons(text);
        if (parts.length != 1) {
            throw new GeometryParseException("点类型不允许有多个部分");
        }
        String[] subParts = splitRings(parts[0]);
        if (subParts.length != 1) {
            throw new GeometryParseException("点类型不允许有多个子部分");
        }
        // Exactly one x,y pair is required: "3,4" gives the point (3,4), and "3,4,5" also passes
        // because parseCoordinates drops the unpaired 5.
        Coordinate[] coords = parseCoordinates(subParts[0]);
        if (coords.length != 1) {
            throw new GeometryParseException("点类型不允许有多个点");
        }
        return new GeometryFactory().createPoint(coords[0]);
    }

    private static Polygon parsePolygon(String text) throws GeometryParseException {
        if (text.trim().length() == 0) {
            return new Polygon(null, null, new GeometryFactory());
        }
        // Polygon text is one '|' piece whose ';' pieces are rings: the first is the shell and the
        // rest are holes, as in "0,0,4,0,4,4;1,1,2,1,2,2".
        String[] parts = splitPolygons(text);
        if (parts.length != 1) {
            throw new GeometryParseException("多边形类型不允许有多个部分");
        }
        String[] subParts = splitRings(parts[0]);
        LinearRing shell = parseLinearRing(subParts[0]);
        LinearRing[] holes = new LinearRing[subParts.length - 1];
        for (int i = 0; i < holes.length; i++) {
            holes[i] = parseLinearRing(subParts[i + 1]);
        }
        return new GeometryFactory().createPolygon(shell, holes);
    }

    private static Polygon parseEnvelope(String text) throws GeometryParseException {
        double[] xys = parseNumbers(text);
        // Rectangle text is "minX,minY,maxX,maxY". The order is not checked, so swapped values
        // still build a ring through the four corners.
        if (xys.length != 4) {
            throw new GeometryParseException("构造矩形对象的参数不正确，需求[MinX,MinY,MaxX,MaxY]");
        }
        // The corners run (minX,minY), (maxX,minY), (maxX,maxY), (minX,maxY) and back to the
        // start, so "0,0,2,1" gives a closed 5-point ring around a 2 by 1 box.
        Coordinate[] coords = new Coordinate[5];
        coords[0] = new Coordinate(xys[0], xys[1]);
        coords[1] = new Coordinate(xys[2], xys[1]);
        coords[2] = new Coordinate(xys[2], xys[3]);
        coords[3] = new Coordinate(xys[0], xys[3]);
        coords[4] = new Coordinate(xys[0], xys[1]);
        GeometryFactory f = new GeometryFactory();
        LinearRing shell = f.createLinearRing(coords);
        return f.createPolygon(shell, new LinearRing[0]);
    }

    private static boolean isSameCoordinate(Coordinate a, Coordinate b) {
        // Equality uses an absolute tolerance of 1e-12 on x and y separately, and z is not
        // compared.
        if ((Math.abs(a.x - b.x) < 0.000000000001d) && (Math.abs(a.y - b.y) < 0.000000000001d)) {
            return true;
        }
        return false;
    }

    private static Coordinate[] parseCoordinates(String text) {
        double[] xys = parseNumbers(text);
        // Integer division pairs the numbers and drops an odd trailing one, so five numbers give
        // two coordinates.
        Coordinate[] coords = new Coordinate[xys.length / 2];
        for (int i = 0; i < coords.length; i++) {
            coords[i] = new Coordinate(xys[i * 2], xys[i * 2 + 1]);
        }
        return coords;
    }

    private static String[] splitParts(String text) {
        // Splits on either ';' or '|' for the line parsers, which do not distinguish rings from
        // polygons.
        return text.split("[\\;\\|]");
    }

    private static String[] splitPolygons(String text) {
        return text.split("\\|");
    }

    private static String[] splitRings(String text) {
        return text.split("\\;");
    }

    private static double parseNumberOrZero(String text) {
        try {
            return Double.parseDouble(text);
        } catch (Exception ex) {
            // A token that fails to parse, such as the empty one in "1,,2" or "x", becomes 0 and
            // parsing continues. Double.parseDouble itself ignores surrounding spaces, so " 3 "
            // reads as 3.
            return 0d;
        }
    }

    private static double[] parseNumbers(String text) {
        // String.split drops trailing empty tokens, so "1,2," gives two numbers, while "" gives
        // one empty token and hence one zero.
        String[] xs = text.split("\\,");
        double[] xyz = new double[xs.length];
        for (int i = 0; i < xs.length; i++) {
            xyz[i] = parseNumberOrZero(xs[i]);
        }
        return xyz;
    }
}
