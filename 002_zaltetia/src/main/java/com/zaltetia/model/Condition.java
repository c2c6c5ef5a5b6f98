/*
 * Wraps a query condition string that starts as the always-false constant. setCondition stores the
 * trimmed result of ValueConverter.trimOrDefault, with that constant as the default, and falls
 * back to the constant when the trimmed text is empty.
 */
package com.zaltetia.model;

import com.zaltetia.util.ValueConverter;

/**
 * 表示查询条件字符串，默认为恒不成立的条件。
 *
 */
public class Condition extends Entity
{
	protected String condition;
	
	public final static String FALSE_CONDITION = "(1=2)";
	public final static String TRUE_CONDITION = "(1=1)";
	
	// 构造函数
	public Condition()
	{
		this.condition = FALSE_CONDITION;
	}
	
	/**
	 * 获取限制条件字符串
	 * 
	 * @return 限制条件字符串
	 */
	public String getCondition()
	{
		return this.condition;
	}
	
	/**
	 * 是否恒不成立（FALSE）
	 * 
	 * @return true表示条件为恒不成立的条件常量
	 */
	public boolean isFalse()
	{
		// Compares references, not text. It is true only while the field holds the shared constant
		// instance, and an equal string built at run time gives false.
		return (this.condition == FALSE_CONDITION);
	}
	
	/**
	 * 是否恒成立（TRUE）
	 * 
	 * @return true表示条件为恒成立的条件常量
	 */
	public boolean isTrue()
	{
		return (this.condition == TRUE_CONDITION);
	}
	
	public void setCondition(String value)
	{
		String trimmed = ValueConverter.trimOrDefault(value, FALSE_CONDITION)
				.trim();
		if (trimmed.length() == 0)
		{
			this.condition = FALSE_CONDITION;
		}
		else
		{
			this.condition = trimmed;
		}
	}
}
