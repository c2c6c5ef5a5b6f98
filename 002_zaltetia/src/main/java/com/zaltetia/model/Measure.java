package com.zaltetia.model;

/**
 * 表示量算项对象
 * 
 */
public class Measure extends Entity
{
	/**
	 * All fields except options start null.
	 */
	protected Double value = null;
	protected LengthUnit unit = null;
	
	/**
	 * 量算项的类型。
	 */
	protected SpatialRelation kind = null;
	
	/**
	 * 几何信息对象。
	 */
	protected ShapeInfo options = new ShapeInfo();
	
	/**
	 * 返回量算数值
	 * 
	 * @return 量算数值，未设置时为null
	 */
	public Double getValue()
	{
		return this.value;
	}
	
	/**
	 * 返回量算值的长度单位
	 * 
	 * @return 量算值的长度单位
	 */
	public LengthUnit getUnit()
	{
		return this.unit;
	}
	
	/**
	 * 返回量算项的类型
	 * 
	 * @return 量算项的类型
	 */
	public SpatialRelation getKind()
	{
		return kind;
	}
	
	/**
	 * 返回几何信息对象。
	 * 
	 * @return 几何信息对象
	 */
	public ShapeInfo getOptions()
	{
		return options;
	}
	
	/**
	 * 设置量算数值
	 * 
	 * @param value
	 *            量算数值
	 */
	public void setValue(Double value)
	{
		this.value = value;
	}
	
	/**
	 * 设置量算值的长度单位
	 * 
	 * @param value
	 *            量算值的长度单位
	 */
	public void setUnit(LengthUnit value)
	{
		this.unit = value;
	}
	
	/**
	 * 设置量算项的类型
	 * 
	 * @param value
	 *            量算项的类型
	 */
	public void setKind(SpatialRelation value)
	{
		this.kind = value;
	}
	
	/**
	 * 设置几何信息对象。如果设置为null则使用新的空对象。
	 * 
	 * @param value
	 *            几何信息对象
	 */
	public void setOptions(ShapeInfo value)
	{
		// Null gives a fresh empty ShapeInfo, so getOptions never returns null. The previous
		// object is dropped, not cleared.
		if (value == null)
		{
			this.options = new ShapeInfo();
		}
		else
		{
			this.options = value;
		}
	}
}
