package com.zaltetia.model;

/**
 * 表示空间数据库的表更新命令。<br/>
 * 参看：
 * <ol>
 * <li>InsertCommand</li>
 * <li>Command</li>
 * </ol>
 * 
 */
public class UpdateCommand extends Command
{
	protected AttributeList attributes;
	protected String tableName;
	protected Condition condition;
	
	// 缺省构造函数
	public UpdateCommand()
	{
		this.tableName = null;
		this.attributes = new AttributeList();
		// Defaults to a Condition holding (1=2), which no row satisfies, until a condition is set.
		this.condition = new Condition();
	}
	
	/**
	 * 获取要更新到数据库的字段属性值列表
	 * 
	 * @return 字段属性值列表
	 */
	public AttributeList getAttributes()
	{
		return this.attributes;
	}
	
	/**
	 * 获取要更新到数据库的表名。
	 * 
	 * @return 表名
	 */
	public String getTableName()
	{
		return this.tableName;
	}
	
	/**
	 * 获取限定条件
	 * 
	 * @return 条件
	 */
	public Condition getCondition()
	{
		return this.condition;
	}
	
	/**
	 * 设置要更新到数据的属性值列表。如果设置为null则认为是空列表。
	 * 
	 * @param value
	 *            属性值列表
	 */
	public void setAttributes(AttributeList value)
	{
		// Null in either setter gives a fresh empty object, so getAttributes and getCondition
		// never return null.
		if (value == null)
		{
			this.attributes = new AttributeList();
		}
		else
		{
			this.attributes = value;
		}
	}
	
	/**
	 * 设置要更新到数据的表
	 * 
	 * @param value
	 *            表名
	 */
	public void setTableName(String value)
	{
		this.tableName = value;
	}
	
	/**
	 * 设置限定条件
	 * 
	 * @param value
	 *            条件
	 */
	public void setCondition(Condition value)
	{
		if (value == null)
		{
			this.condition = new Condition();
		}
		else
		{
			this.condition = value;
		}
	}
	
	/**
	 * @return UPDATE
	 */
	@Override
	public CommandType getType()
	{
		return CommandType.UPDATE;
	}
}
