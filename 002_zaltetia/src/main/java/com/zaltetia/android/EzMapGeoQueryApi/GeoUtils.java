/*
 * Static helpers for the query task: a rough metre-to-degree conversion, bounding-box extraction,
 * mapping a WKT prefix to a shape code, and opening and closing read-only SQLite files.
 */
package com.zaltetia.android.EzMapGeoQueryApi;

import android.database.sqlite.SQLiteDatabase;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;

public class GeoUtils 
{

	
	/**
	 * 定义一个米（METER）与地理坐标度（DEGREE）的转换系数（FACTOR）
	 */
	public final static int METERS_PER_DEGREE = 110000;

	/**
	 * 将米数转换为地图上的度数
	 * @param meters 需要转换的米数
	 */
	public final static float metersToDegrees(float meters)
	{
		// Uses a flat 110000 metres per degree whatever the latitude, so 550 metres gives 0.005
		// degrees.
		return meters/METERS_PER_DEGREE;
	}
	
	/**
	 * 获取几何对象的最小外接矩形的四个边界点的坐标值(MinPoint.X,MinPoint.Y,MaxPoint.X,MaxPoint.Y)
	 */
	public final static String[] getBoundingBox(Geometry geometry)
	{
		if(geometry != null)
		{
			Coordinate[] coordinates = geometry.getCoordinates();
			// Seeds the min and max with the first coordinate, so the geometry must have at least
			// one coordinate.
			double minX = coordinates[0].x;
			double maxX = coordinates[0].x;
			double minY = coordinates[0].y;
			double maxY = coordinates[0].y;
			for (Coordinate coordinate : coordinates) 
			{
				if(coordinate.x > maxX) maxX = coordinate.x;
				if(coordinate.x < minX) minX = coordinate.x;
				if(coordinate.y > maxY) maxY = coordinate.y;
				if(coordinate.y < minY) minY = coordinate.y;
			}
			return new String[]{String.valueOf(minX), String.valueOf(minY), String.valueOf(maxX), String.valueOf(maxY)};
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * 获取几何图形的类型
	 * @param wkt
	 * @return 1000-Point, 1001-Polyline, 1002-Polygon
	 */
	public static int getGeometryType(String wkt)
	{
		if(wkt == null || wkt == "")
		{
			return Integer.MAX_VALUE;
		}
		//提取几何图形名称
		int parenIndex = wkt.indexOf("(");
		if(parenIndex != -1)
		{
			// Only the text before the first parenthesis is compared. "Polygon ((0 0, ...))" maps
			// to POLYGON, while MULTIPOINT or text without a parenthesis falls through to
			// Integer.MAX_VALUE.
			String geometryName = wkt.substring(0, parenIndex).trim();
			//不考虑大小写
			if(geometryName.equalsIgnoreCase("POINT"))
			{
				return Constants.GeometryShape.POINT;
			}
			else if(geometryName.equalsIgnoreCase("LINESTRING"))
			{
				return Constants.GeometryShape.POLYLINE;
			}
			else if(geometryName.equalsIgnoreCase("POLYGON"))
			{
				return Constants.GeometryShape.POLYGON;
			}
		}
		return Integer.MAX_VALUE;
	}

	/**
	 * 打开指定路径的数据库
	 * @param database 数据库文件路径,必须采用绝对路径
	 */
	public final static SQLiteDatabase openDatabase(String database)
	{
		if(database == null || database.equals("")) return null;
		// The read-only flag means any write through this handle fails; NO_LOCALIZED_COLLATORS
		// opens the file without setting up the localized collator.
		return SQLiteDatabase.openDatabase(database, //数据库文件路径
				null, 
				SQLiteDatabase.OPEN_READONLY //以只读方式打开
				| SQLiteDatabase.NO_LOCALIZED_COLLATORS //不使用本地化排序规则
				);
	}
	
	/**
	 * 尝试关闭数据库
	 * @param database
	 */
	public final static void closeDatabase(SQLiteDatabase database)
	{
		if(database != null)
		{
			// Tolerates null and already-closed handles, so it can be called more than once on the
			// same database.
			if(database.isOpen()) database.close();
		}
	}
	
	
}
