/*
 * Parses a service reply once, in the constructor, into a JDOM document, and then reads it on
 * demand through getters. Each getter looks up the "匹配结果集合" child of the root. getResultList wraps
 * each child element of it in a ResultElement. getSourceAddress and getSourceId read its "源地址" and
 * "源编号" attributes.
 */
package com.zaltetia.android.EzGeocodingAPI.entity;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.xml.sax.InputSource;

/**
 * QueryResponse是用于解析地址匹配服务返回结果的数据模型
 * 
 */
public class QueryResponse {

	// XML Document Root
	private Document doc;

	/**
	 * 初始化结果数据对象 构造器需要提供返回数据String
	 * 
	 * @param vString
	 * @throws EzGeocodingAPIException
	 */
	public QueryResponse(String vString) throws EzGeocodingAPIException {

		try {
			StringReader read = new StringReader(vString);
			// 创建新的输入源SAX 解析器将使用 InputSource 对象来确定如何读取 XML 输入
			InputSource source = new InputSource(read);
			// 创建一个新的SAXBuilder
			SAXBuilder sb = new SAXBuilder();
			// 不解析外部实体
			sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Entity references are kept as nodes in the tree instead of being replaced by their
			// text.
			sb.setExpandEntities(false);
			doc = sb.build(source);
		} catch (Exception e) {
			// Any failure, including a null input string, becomes this single message.
			throw new EzGeocodingAPIException("XML解析时发生错误。");
		}
	}

	/**
	 * 获得解析后的结果中的返回项列表
	 * 
	 * @return List<ResultElement>
	 */
	public List<ResultElement> getResultList() {
		Element root = doc.getRootElement();
		Element matchedResults = root.getChild("匹配结果集合");
		// The getters assume the "匹配结果集合" element and its attributes exist; if one is absent,
		// getChild or getAttribute returns null and the call throws NullPointerException, while an
		// empty collection gives an empty list.
		List<Element> resultElements= matchedResults.getChildren();
		List<ResultElement> list= new ArrayList<ResultElement>();
		for(Element e : resultElements)
		{
			list.add(new ResultElement(e));
		}
		return list;
	}
	
	/**
	 * 返回请求的地址
	 */
	public String getSourceAddress()
	{
		Element root = doc.getRootElement();
		Element matchedResults = root.getChild("匹配结果集合");
		return matchedResults.getAttribute("源地址").getValue();
	}

	/**
	 * 返回请求的编号
	 */
	public String getSourceId()
	{
		Element root = doc.getRootElement();
		Element matchedResults = root.getChild("匹配结果集合");
		return matchedResults.getAttribute("源编号").getValue();
	}
}
