package com.zaltetia.model;

/**
 * 表示几何字段的附加信息
 * 
 */
public class GeometryColumn extends Entity
{
	protected String tableName;
	protected String geometryName;
	protected GeometryType geometryType;
	protected String indexName;
	
	// 构造函数
	public GeometryColumn()
	{
		// Only the type has a default, NIL; the table, geometry and index names stay null.
		// setGeometryType accepts null, so NIL is not kept after that.
		this.geometryType = GeometryType.NIL;
	}
	
	/**
	 * 获取索引信息命名
	 * 
	 * @return 索引信息命名
	 */
	public String getIndexName()
	{
		return this.indexName;
	}
	
	/**
	 * 获取表名
	 * 
	 * @return 表名
	 */
	public String getTableName()
	{
		return this.tableName;
	}
	
	/**
	 * 获取几何字段命名
	 * 
	 * @return 几何字段命名
	 */
	public String getGeometryName()
	{
		return this.geometryName;
	}
	
	/**
	 * 获取几何类型
	 * 
	 * @return 几何类型
	 */
	public GeometryType getGeometryType()
	{
		return this.geometryType;
	}
	
	/**
	 * 设置索引信息命名
	 * 
	 * @param value
	 *            索引信息命名
	 */
	public void setIndexName(String value)
	{
		this.indexName = value;
	}
	
	/**
	 * 设置表名
	 * 
	 * @param value
	 *            表名
	 */
	public void setTableName(String value)
	{
		this.tableName = value;
	}
	
	/**
	 * 设置几何字段命名
	 * 
	 * @param value
	 *            几何字段命名
	 */
	public void setGeometryName(String value)
	{
		this.geometryName = value;
	}
	
	/**
	 * 设置几何类型
	 * 
	 * @param value
	 *            几何类型
	 */
	public void setGeometryType(GeometryType value)
	{
		this.geometryType = value;
	}
}
