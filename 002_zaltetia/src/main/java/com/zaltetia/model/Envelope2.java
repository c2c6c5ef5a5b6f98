/*
 * Holds a range as optional minimum and maximum doubles, plus a coordinate reference system name
 * and a version. Every field starts null and the setters store values without checks, so nothing
 * keeps minimum at or below maximum.
 */
package com.zaltetia.model;

/**
 * 表示几何要素的范围。
 *
 */
public class Envelope2 extends Entity
{
	// 坐标参考系
	protected String crs;
	
	// 版本
	protected Long version;
	
	// 最小值
	protected Double minimum;
	
	// 最大值
	protected Double maximum;
	
	// 缺省构造函数
	public Envelope2()
	{
		this.crs = null;
		this.minimum = null;
		this.maximum = null;
		this.version = null;
	}
	
	public Double getMinimum()
	{
		return this.minimum;
	}
	
	public Double getMaximum()
	{
		return this.maximum;
	}
	
	public String getCrs()
	{
		return crs;
	}
	
	public Long getVersion()
	{
		return version;
	}
	
	public void setMinimum(Double value)
	{
		this.minimum = value;
	}
	
	public void setMaximum(Double value)
	{
		this.maximum = value;
	}
	
	public void setCrs(String value)
	{
		this.crs = value;
	}
	
	public void setVersion(Long value)
	{
		this.version = value;
	}
}
