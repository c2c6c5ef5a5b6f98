package com.zaltetia.model;

import java.util.ArrayList;

/**
 * 表示测量量算项集合，最多5个测量项。
 * 测量项与比例尺对象只能设置其中之一。
 */
public class MeasureList extends Entity implements Collection<Measure>
{
	protected final ArrayList<Measure> items;
	protected Scale scale;
	
	/**
	 * 构造函数
	 */
	public MeasureList()
	{
		this.scale = null;
		this.items = new ArrayList<Measure>();
	}

	/**
	 * 将测量项加入集合，如果已满则不加入。加入时重置比例尺对象值。
	 * 
	 * @param value
	 *            测量项
	 * @return 是否加入成功
	 */
	@Override
	public boolean add(Measure value)
	{
		boolean result = false;
		// Capacity is five. A sixth add returns false and, unlike a successful add, leaves the
		// scale in place.
		if (this.size() < 5)
		{
			this.scale = null;
			result = this.items.add(value);
		}
		return result;
	}

	/**
	 * 移除所有测量项
	 */
	@Override
	public void clear()
	{
		// Leaves the scale untouched.
		this.items.clear();
	}

	/**
	 * 获取指定索引位置的测量项对象
	 * 
	 * @param index
	 *            索引
	 * @return 测量项对象
	 */
	@Override
	public Measure get(int index)
	{
		return this.items.get(index);
	}

	/**
	 * 获取比例尺对象
	 * 
	 * @return 比例尺对象
	 */
	public Scale getScale()
	{
		return this.scale;
	}

	/**
	 * 检查集合是否为空
	 * 
	 * @return 是否为空
	 */
	@Override
	public boolean isEmpty()
	{
		return this.items.isEmpty();
	}

	/**
	 * 移除指定索引位置的测量项对象
	 * 
	 * @param index
	 *            测量项对象索引
	 * 
	 * @return 移除的测量项对象
	 */
	@Override
	public Measure remove(int index)
	{
		return this.items.remove(index);
	}

	/**
	 * 移除指定的测量项对象
	 * @param value 测量项对象
	 * @return 是否移除成功
	 */
	@Override
	public boolean remove(Measure value)
	{
		return this.items.remove(value);
	}

	/**
	 * 设置比例尺对象。设置非null值后将清空测量项集。
	 * 
	 * @param value
	 *            比例尺对象
	 */
	public void setScale(Scale value)
	{
		// Null clears only the scale and keeps the measures. A non-null scale empties them, so at
		// most one side is set.
		if (value != null)
		{
			this.scale = value;
			this.items.clear();
		}
		else
		{
			this.scale = null;
		}
	}

	/**
	 * 获取集合中的测量项数目
	 * 
	 * @return 数目
	 */
	@Override
	public int size()
	{
		return this.items.size();
	}
}
