/*
 * Parses a routing service's XML reply into a DOM once, in the constructor, and answers later
 * questions by searching that DOM. The first error element marks failure and supplies the error id
 * and message. The element children of the first results element become ResultElement objects.
 */
package com.zaltetia.android.EzRouterAPI.entity;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * QueryResponse是用于解析路径分析服务返回结果的数据模型。
 * 成功时结果在 results 下；失败时服务返回 error 元素，其 id、message 属性为错误编号和错误消息。
 */
public class QueryResponse {

	// XML Document Root
	private Document doc;

	/**
	 * 初始化结果数据对象 构造器需要提供返回数据String
	 * 
	 * @param vString
	 * @throws EzRouterApiException 没有返回数据或返回数据无法解析时
	 */
	public QueryResponse(String vString) throws EzRouterApiException {
		if (vString == null)
			throw new EzRouterApiException("没有得到服务的返回数据");
		try {
			// Both failure paths throw, so every later method can rely on doc being set.
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(vString)));
		} catch (Exception e) {
			throw new EzRouterApiException("XML解析时发生错误。");
		}
	}

	/**
	 * 请求是否成功（返回中没有 error 元素）
	 */
	public boolean isSuccess() {
		return getError() == null;
	}

	public String getErrorId() {
		return getErrorAttribute("id");
	}

	public String getErrorMessage() {
		return getErrorAttribute("message");
	}

	public ResultElement getResult(int position) {
		// Builds the whole list anew on each call. A position out of range throws
		// IndexOutOfBoundsException.
		return getResultList().get(position);
	}

	/**
	 * results 下的每个元素是一个查询结果；没有结果时返回空列表
	 */
	public List<ResultElement> getResultList() {
		List<ResultElement> list = new ArrayList<ResultElement>();
		NodeList results = doc.getElementsByTagName("results");
		if (results.getLength() == 0)
			return list;
		NodeList nl = results.item(0).getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			// Only element children count, so whitespace text between them is skipped.
			if (nl.item(i).getNodeType() == Node.ELEMENT_NODE)
				list.add(new ResultElement(nl.item(i)));
		}
		return list;
	}

	private Node getError() {
		// item(0) is null when there is no error element, and isSuccess and getErrorAttribute read
		// that as success.
		return doc.getElementsByTagName("error").item(0);
	}

	private String getErrorAttribute(String name) {
		Node error = getError();
		// Also null when the error element lacks the named attribute.
		if (error == null || error.getAttributes().getNamedItem(name) == null)
			return null;
		return error.getAttributes().getNamedItem(name).getTextContent();
	}
}
