/*
 * Holds a pattern string that starts as "*". setPattern, also used by the one-argument
 * constructor, stores the trimmed result of ValueConverter.trimOrDefault with "*" as the default,
 * and stores "*" when that result is empty.
 */
package com.zaltetia.model;

import com.zaltetia.util.ValueConverter;

/**
 * 表示通配符。为空时使用*。
 *
 */
public class Wildcard extends Entity
{
	protected String pattern;
	
	// 缺省构造函数
	public Wildcard()
	{
		this.pattern = "*";
	}
	
	// 构造函数
	public Wildcard(String value)
	{
		this.setPattern(value);
	}
	
	public String getPattern()
	{
		return this.pattern;
	}
	
	public void setPattern(String value)
	{
		String trimmed = ValueConverter.trimOrDefault(value, "*").trim();
		if (trimmed.length() == 0)
		{
			this.pattern = "*";
		}
		else
		{
			this.pattern = trimmed;
		}
	}
}
