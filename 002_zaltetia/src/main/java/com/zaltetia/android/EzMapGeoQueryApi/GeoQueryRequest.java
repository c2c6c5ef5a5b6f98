/*
 * Collects the parameters of one spatial query: database, table, returned fields, paging, where
 * and order-by clauses, tolerance, and a spatial filter built from WKT text. GeoQueryManager reads
 * the filter directly, so setSpatialFilter must be called before doQuery. Unless every field is
 * requested, the field list keeps the coordinate columns in the result.
 */
package com.zaltetia.android.EzMapGeoQueryApi;

public class GeoQueryRequest {
	/**
	 * Stays null when the constructor receives null or an empty string.
	 */
	protected String database;
	protected String tableName;
	/**
	 * By default every field is selected, with at most 10 records starting from record 0.
	 */
	protected String queryFields = "*";
	protected int recordLimit = 10;
	protected int beginRecord = 0;
	protected double tolerance = 0.0;
	protected String whereClause;
	protected String orderByClause;
	protected SpatialFilter spatialFilter;

	/**
	 * Every setQueryFields call replaces these coordinate column names; the one-argument form
	 * resets them to X and Y.
	 */
	protected String xColumn = "X";
	protected String yColumn = "Y";

	/**
	 * 创建一个GeoQueryRequest对象，标识查询请求
	 * 
	 * @param databaseNameOrPath
	 *            数据库的名称或路径，为null或空字符串时不设置
	 */
	public GeoQueryRequest(String databaseNameOrPath) {
		if (null != databaseNameOrPath && !databaseNameOrPath.equals("")) {
			this.database = databaseNameOrPath;
		}
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * 设置查询的字段，多个字段用逗号隔开。req.setQueryFields("ID,NAME");
	 * 
	 * @param queryFields
	 */
	public void setQueryFields(String queryFields) {
		setQueryFields(queryFields, "X", "Y");
	}

	/**
	 * 指定返回的字段。未查询全部字段时，会自动补上xColumn和yColumn两列
	 * 
	 * @param queryFields
	 *            查询字段，多字段用逗号隔开 如：setQueryFields("ID,NAME","X2","Y2")
	 *            被查询的字段会是 ID,NAME,X2,Y2
	 * @param xColumn
	 *            点的x坐标保存列名
	 * @param yColumn
	 *            点的y坐标保存列名
	 */
	public void setQueryFields(String queryFields, String xColumn, String yColumn) {
		// 要求必须查询点的X坐标和y坐标
		if (!queryFields.contains("*")) {
			// queryFields must not be null. Appending is skipped when "*" appears anywhere. Each
			// comma-separated field is compared whole: for "ID,XMAX", X is appended, giving
			// "ID,XMAX,X,Y".
			if (hasField(queryFields, xColumn) == false) {
				queryFields += "," + xColumn;
			}
			if (hasField(queryFields, yColumn) == false) {
				queryFields += "," + yColumn;
			}
		}

		this.queryFields = queryFields;
		this.xColumn = xColumn;
		this.yColumn = yColumn;
	}

	/**
	 * Trims each comma-separated entry and compares it whole and case-sensitively. For "ID, y" and
	 * column "Y" it returns false, so Y gets appended.
	 */
	private static boolean hasField(String queryFields, String column) {
		for (String field : queryFields.split(",")) {
			if (field.trim().equals(column)) {
				return true;
			}
		}
		return false;
	}

	public void setRecordlimit(int recordLimit) {
		this.recordLimit = recordLimit;

	}

	public void setBeginrecord(int beginRecord) {
		this.beginRecord = beginRecord;
	}

	public void setWhereclause(String whereClause) {
		this.whereClause = whereClause;
	}

	public void setOrderByClause(String orderByClause) {
		this.orderByClause = orderByClause;
	}

	/**
	 * 设置空间过滤器
	 * 
	 * @param relation
	 *            GeometryRelation.CONTAIN包含
	 * @param bufferRadius
	 * @param bufferRadiusUnit
	 *            GeometryUnit.DEGREE:地图坐标单位，GeometryUnit.METER:米
	 * @param geometryCoor
	 *            WKT字符串
	 */
	public void setSpatialFilter(int relation, float bufferRadius,
			int bufferRadiusUnit, String geometryCoor) {
		// Each call builds a new filter that replaces any earlier one. Its shape code comes from
		// the WKT via GeoUtils.getGeometryType, and doQuery branches on that code.
		spatialFilter = new SpatialFilter();
		// 设置关系
		spatialFilter.relation = relation;
		// 设置缓冲半径
		spatialFilter.bufferRadius = bufferRadius;
		// 设置缓冲单位
		spatialFilter.bufferUnit = bufferRadiusUnit;
		// 设置几何查询范围
		spatialFilter.geometryCoor = geometryCoor;
		// 获取几何类型
		spatialFilter.geometryShape = GeoUtils.getGeometryType(geometryCoor);
	}
	/**
	 * 设置几何对象的容差。
	 * @param tolerance
	 */
	public void setTolerance(double tolerance){
		// Sets the request's own tolerance, not the filter's tolerance field.
		this.tolerance=tolerance;
	}

	public String toString() {
		StringBuilder ss = new StringBuilder();
		// Prints database, table, fields, limit, where and order-by clauses and the filter, but
		// not beginRecord, tolerance or the coordinate columns; the filter must already be set.
		ss.append("mDataBase:").append(this.database).append(";")
				.append("tableName:").append(tableName).append(";")
				.append("queryFields:").append(queryFields).append(";")
				.append("recordlimit:").append(recordLimit).append(";")
				.append("whereclause:").append(whereClause).append(";")
				.append("orderByClause:").append(orderByClause).append(";")
				.append("spatialFilter:").append(spatialFilter.toString())
				.append(".");
		return ss.toString();
	}
}
