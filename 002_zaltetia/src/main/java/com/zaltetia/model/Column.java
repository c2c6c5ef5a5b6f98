/*
 * Describes one table column by its name, alias and FieldType, with plain getters and setters.
 */
package com.zaltetia.model;

/**
 * 表示表的字段定义
 * 
 */
public class Column extends Entity
{
	protected String name;
	protected String alias;
	protected FieldType type;
	
	// 缺省构造函数
	public Column()
	{
		this.alias = null;
		this.name = null;
		// Type starts as FieldType.OTHER rather than null, so getType is non-null until
		// setType(null) is called.
		this.type = FieldType.OTHER;
	}
	
	/**
	 * 获取字段(Field)名称
	 */
	public String getName()
	{
		return this.name;
	}
	
	/**
	 * 获取字段(Field)别名
	 */
	public String getAlias()
	{
		return this.alias;
	}
	
	/**
	 * 获取字段(Field)的数据库字段类型
	 */
	public FieldType getType()
	{
		return this.type;
	}
	
	/**
	 * 设置字段(Field)的名称
	 */
	public void setName(String value)
	{
		this.name = value;
	}
	
	/**
	 * 设置字段(Field)的别名
	 */
	public void setAlias(String value)
	{
		this.alias = value;
	}
	
	/**
	 * 设置字段(Field)的数据库字段类型
	 */
	public void setType(FieldType value)
	{
		this.type = value;
	}
}
