/*
 * Builds the XML body of an address-matching request. setAddress fills two parallel lists with one
 * address and its category. getRequestString turns them into a "地址查询" document holding a "地址列表"
 * element, with one "地址" child per address and its category as the "分类" attribute. The lists start
 * out null, so setAddress must run before getRequestString.
 */
package com.zaltetia.android.EzGeocodingAPI.entity;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.XMLOutputter;

/**
 * QueryRequest是用于填充地址匹配服务所要求的查询参数的数据模型
 * 
 */
public class QueryRequest {
	// 内部容纳地址列表
	List<String> addressList = null;
	// 内部容纳分类供添加到地址时使用
	List<String> categoryList = null;

	/**
	 * 获取请求参数数据String
	 * 
	 * @return 请求参数XML数据文本
	 */
	public String getRequestString() {
		String vRequestString = null;
		try {
			vRequestString = generateXML();
		} catch (ParserConfigurationException e) {
			// Either configuration failure yields null instead of an exception, so callers must
			// check the result for null.
			return null;
		} catch (TransformerConfigurationException e) {
			return null;
		}
		return vRequestString;
	}

	/**
	 * 设置某个地址及其分类到请求参数内部，替换之前设置的地址
	 * 
	 * @param _address
	 * @param _category
	 */
	public void setAddress(String _address, String _category) {
		// Each call creates fresh lists, so only the latest address is kept; nulls become empty
		// strings so the attribute and text always get a string.
		addressList = new ArrayList<String>();
		categoryList = new ArrayList<String>();
		if (_address == null)
			_address = "";
		if (_category == null)
			_category = "";
		addressList.add(_address);
		categoryList.add(_category);
	}

	/**
	 * 生成请求参数 XML
	 * 
	 * @return
	 * @throws ParserConfigurationException
	 * @throws TransformerConfigurationException
	 */
	private String generateXML() throws ParserConfigurationException,
			TransformerConfigurationException {

		Element addressLookup = new Element("地址查询");
		Document doc = new Document(addressLookup);

		Element addressListElement = new Element("地址列表");
		// Both lists are read by the same index, so they must stay the same length; an address
		// such as "<崇文区>" is written with its brackets escaped as &lt;崇文区&gt; inside the "地址"
		// element.
		for (int i = 0; i < addressList.size(); i++) {
			Element addressElement = new Element("地址");
			addressElement.setAttribute("分类", categoryList.get(i));
			addressElement.addContent(addressList.get(i));
			addressListElement.addContent(addressElement);
		}
		addressLookup.addContent(addressListElement);

		StringWriter sw = new StringWriter();
		try {
			XMLOutputter outputter = new XMLOutputter(); 
			outputter.output(doc, sw);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If writing fails, the stack trace is printed and whatever text was written so far is
		// returned.
		return sw.toString();
	}
}
