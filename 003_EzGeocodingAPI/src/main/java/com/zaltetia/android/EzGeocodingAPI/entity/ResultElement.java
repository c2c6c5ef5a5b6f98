/*
 * Read-only view of one result element from a parsed reply; each getter returns the text of one
 * named child, such as "地址串" or "X".
 */
package com.zaltetia.android.EzGeocodingAPI.entity;

import org.jdom2.Element;

/**
 * 查询结果信息，一个查询结果对象，包括多方面信息
 * 
 */
public class ResultElement {

	/**
	 * 地址对象 内部数据跟请求参数和返回参数的格式有关，等同于XML
	 */
	private Element mRoot;

	/**
	 * 构造器：提交XML格式的结果元素
	 * 
	 * @param e
	 */
	protected ResultElement(org.jdom2.Element e) {
		this.mRoot = e;
	}

	public String getIdentifier()
	{
		// getChildText returns null when the child is absent, so any getter may return null, and
		// values such as X and Y stay unparsed strings.
		return mRoot.getChildText("标识");
	}
	
	public String getAddressString()
	{
		return mRoot.getChildText("地址串");
	}
	
	public String getCategory()
	{
		return mRoot.getChildText("分类");
	}
	
	public String getSimilarity()
	{
		return mRoot.getChildText("字面相似度");
	}
	
	public String getX()
	{
		return mRoot.getChildText("X");
	}
	
	public String getY()
	{
		return mRoot.getChildText("Y");
	}
	
}
