package com.zaltetia.android.EzMapGeoQueryApi;

/**
 * 该类标识EzMapGeoQuery空间查询结果
 * <table border="1">
 * <tr>
 * <th>字段名</th>
 * <th>说明</th>
 * </tr>
 * <tr>
 * <td>success</td>
 * <td>是否查询成功</td>
 * </tr>
 * <tr>
 * <td>errorMessage</td>
 * <td>查询错误信息</td>
 * </tr>
 * <tr>
 * <td>tableName</td>
 * <td>本次查询的表</td>
 * </tr>
 * <tr>
 * <td>columns</td>
 * <td>查询结果的列</td>
 * </tr>
 * <tr>
 * <td>records</td>
 * <td>返回的记录</td>
 * </tr>
 * <tr>
 * <td>spatialcolumn</td>
 * <td>空间坐标对应的列，默认为X,Y</td>
 * </tr>
 * <tr>
 * <td>recordcount</td>
 * <td>记录条数</td>
 * </tr>
 * </table>
 * 
 */
public class GeoQueryResult {

	/**
	 * Fields are protected, so only this package or subclasses fill them; callers read through the
	 * getters. success stays false until set.
	 */
	protected boolean success = false;
	protected String errorMessage;
	protected String tableName;
	protected String columns;
	protected String records;
	protected int recordCount;
	/**
	 * Comma-separated, matching the request's default X and Y columns.
	 */
	protected String spatialColumn = "X,Y";

	public boolean isSuccess() {
		return success;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getTableName() {
		return tableName;
	}

	public String getColumns() {
		return columns;
	}

	public String getRecords() {
		return records;
	}

	public int getRecordcount() {
		return recordCount;
	}

	public String getSpatialcolumn() {
		return spatialColumn;
	}

}
