/*
 * Describes a table by name, alias, remarks, column list and optional geometry column information.
 * The column list is never null: it starts empty, and setColumns(null) puts in a new empty
 * ColumnList. The other fields start null and accept null.
 */
package com.zaltetia.model;

// 表信息：表名、字段定义和几何字段信息

public class TableInfo extends Entity
{
	protected String name;
	protected ColumnList columns;
	
	// 几何字段信息
	protected GeometryColumn geometryColumn;
	
	// 表的别名
	protected String alias;
	
	protected String remarks;
	
	// 缺省构造函数
	public TableInfo()
	{
		this.alias = null;
		this.name = null;
		this.remarks = null;
		this.geometryColumn = null;
		this.columns = new ColumnList();
	}
	
	public String getName()
	{
		return this.name;
	}
	
	public ColumnList getColumns()
	{
		return this.columns;
	}
	
	public GeometryColumn getGeometryColumn()
	{
		return this.geometryColumn;
	}
	
	public String getAlias()
	{
		return this.alias;
	}
	
	public String getRemarks()
	{
		return this.remarks;
	}
	
	public void setName(String value)
	{
		this.name = value;
	}
	
	public void setColumns(ColumnList value)
	{
		if (value == null)
		{
			this.columns = new ColumnList();
		}
		else
		{
			this.columns = value;
		}
	}
	
	/**
	 * Null is stored as given, so getGeometryColumn returns null until geometry column information
	 * is set.
	 */
	public void setGeometryColumn(GeometryColumn value)
	{
		this.geometryColumn = value;
	}
	
	public void setAlias(String value)
	{
		this.alias = value;
	}
	
	public void setRemarks(String value)
	{
		this.remarks = value;
	}
}
