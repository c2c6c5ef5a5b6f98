/*
 * Mutable holder for one layer's name, table name, visibility, level range, type and category,
 * exposed through plain getters and setters with no validation.
 */
package com.zaltetia.android.maps.v3.layers.ezmap;

class LayerConfig
{
	private String name;

	private String tableName;

	private int visibility;

	private int minLevel;

	private int maxLevel;

	private int type;

	private int category;

	/**
	 * Starts with no name or table, visibility and type 0, a level range of 0 through 20, and
	 * category -1.
	 */
	public LayerConfig()
	{
		name = null;
		tableName = null;
		visibility = 0;
		minLevel = 0;
		maxLevel = 20;
		type = 0;
		category = -1;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getTableName()
	{
		return tableName;
	}

	public void setTableName(String tableName)
	{
		this.tableName = tableName;
	}

	public int getVisibility()
	{
		return visibility;
	}

	public void setVisibility(int visibility)
	{
		this.visibility = visibility;
	}

	public int getMinLevel()
	{
		return minLevel;
	}

	/**
	 * Stored as given; nothing here keeps it at or below maxLevel.
	 */
	public void setMinLevel(int minLevel)
	{
		this.minLevel = minLevel;
	}

	public int getMaxLevel()
	{
		return maxLevel;
	}

	public void setMaxLevel(int maxLevel)
	{
		this.maxLevel = maxLevel;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public int getCategory()
	{
		return category;
	}

	public void setCategory(int category)
	{
		this.category = category;
	}
}
