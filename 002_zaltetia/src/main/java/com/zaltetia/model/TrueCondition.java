/*
 * Condition variant that starts as the always-true constant. It passes that constant to
 * ValueConverter.trimOrDefault as the default and also stores it when the trimmed result is empty.
 */
package com.zaltetia.model;

import com.zaltetia.util.ValueConverter;

/**
 * 自由文本：
 * <code>
 * (1=1)
 * </code>
 * <br/>
 * 表示默认恒成立的条件。
 *
 */
public class TrueCondition extends Condition
{
	// 缺省构造函数
	public TrueCondition()
	{
		this.condition = Condition.TRUE_CONDITION;
	}
	
	/**
	 * 设置条件字符串，为空时使用恒成立条件。
	 */
	@Override
	public void setCondition(String value)
	{
		String trimmed = ValueConverter.trimOrDefault(value,
				Condition.TRUE_CONDITION).trim();
		if (trimmed.length() == 0)
		{
			this.condition = Condition.TRUE_CONDITION;
		}
		else
		{
			this.condition = trimmed;
		}
	}
}
