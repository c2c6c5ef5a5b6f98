/*
 * Groups a feature's id, its Envelope2 range and its attribute list. The list is never null: it
 * starts empty, and setAttributes(null) installs a new empty one. The id and envelope may stay
 * null.
 */
package com.zaltetia.model;

public class Feature extends Entity
{
	protected Envelope2 envelope;
	protected AttributeList attributes;
	
	// 要素标识
	protected java.lang.Long id;
	
	public Feature()
	{
		this.id = null;
		this.envelope = null;
		this.attributes = new AttributeList();
	}
	
	public Envelope2 getEnvelope()
	{
		return this.envelope;
	}
	
	public AttributeList getAttributes()
	{
		return this.attributes;
	}
	
	public Long getId()
	{
		return this.id;
	}
	
	public void setEnvelope(Envelope2 value)
	{
		this.envelope = value;
	}
	
	public void setAttributes(AttributeList value)
	{
		if (value == null)
		{
			this.attributes = new AttributeList();
		}
		else
		{
			this.attributes = value;
		}
	}
	
	public void setId(Long value)
	{
		this.id = value;
	}
}
