package com.zaltetia.model;

/**
 * 表示一种比例尺。
 * 
 * 
 */
public class Scale extends Entity
{
	protected String name;
	protected SpatialRelation style;
	protected Condition condition;
	protected Double value;
	protected LengthUnit unit;

	// 构造函数
	public Scale()
	{
		this.name = null;
		// The condition starts as the always-false (1=2) and cannot be set to null; name, style,
		// value and unit stay null until set.
		this.condition = new Condition();
		this.style = null;
		this.value = null;
		this.unit = null;
	}

	/**
	 * 获取比例尺的数值
	 * 
	 * @return 比例尺的数值
	 */
	public Double getValue()
	{
		return this.value;
	}

	/**
	 * 获取比例尺的长度单位
	 * 
	 * @return 比例尺的长度单位
	 */
	public LengthUnit getUnit()
	{
		return this.unit;
	}

	/**
	 * 获取比例尺名称
	 * 
	 * @return 比例尺名称
	 */
	public String getName()
	{
		return this.name;
	}

	/**
	 * 获取比例尺对象的几何空间风格
	 * 
	 * @return 比例尺对象的几何空间风格
	 */
	public SpatialRelation getStyle()
	{
		return this.style;
	}

	/**
	 * 获取比例尺对象限制条件
	 * 
	 * @return 比例尺对象限制条件
	 */
	public Condition getCondition()
	{
		return this.condition;
	}

	/**
	 * 设置比例尺名称
	 * 
	 * @param value
	 *            比例尺名称
	 */
	public void setName(String value)
	{
		this.name = value;
	}

	/**
	 * 设置比例尺对象的几何空间风格
	 * 
	 * @param value
	 *            比例尺对象的几何空间风格
	 */
	public void setStyle(SpatialRelation value)
	{
		this.style = value;
	}

	/**
	 * 设置比例尺对象限制条件
	 * 
	 * @param value
	 *            比例尺对象限制条件
	 */
	public void setCondition(Condition value)
	{
		// Null is replaced by a new Condition, which again holds (1=2), not the previous
		// condition.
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
	 * 设置比例尺的数值
	 * 
	 * @param value
	 *            比例尺的数值
	 */
	public void setValue(Double value)
	{
		this.value = value;
	}

	/**
	 * 设置比例尺的长度单位
	 * 
	 * @param value
	 *            比例尺的长度单位
	 */
	public void setUnit(LengthUnit value)
	{
		this.unit = value;
	}
}
