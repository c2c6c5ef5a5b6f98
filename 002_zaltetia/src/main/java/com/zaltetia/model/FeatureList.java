/*
 * Stores features in an ArrayList behind the Collection interface, with an optional total count
 * kept apart from the stored items. count and size both give the number held now. getTotalCount
 * returns whatever setTotalCount last stored, or null if it was never called.
 */
package com.zaltetia.model;

import java.util.ArrayList;

public class FeatureList extends Entity implements Collection<Feature>
{
	protected ArrayList<Feature> items;
	protected Long totalCount;
	
	public FeatureList()
	{
		this.totalCount = null;
		this.items = new ArrayList<Feature>();
	}
	
	@Override
	public boolean add(Feature value)
	{
		return this.items.add(value);
	}
	
	@Override
	public void clear()
	{
		this.items.clear();
	}
	
	@Override
	public Feature get(int index)
	{
		return this.items.get(index);
	}
	
	public int count()
	{
		return this.items.size();
	}
	
	public Long getTotalCount()
	{
		return this.totalCount;
	}
	
	@Override
	public boolean isEmpty()
	{
		return this.items.isEmpty();
	}
	
	@Override
	public Feature remove(int index)
	{
		return this.items.remove(index);
	}
	
	@Override
	public boolean remove(Feature value)
	{
		return this.items.remove(value);
	}
	
	public void setTotalCount(long value)
	{
		this.totalCount = value;
	}
	
	@Override
	public int size()
	{
		return this.items.size();
	}
}
