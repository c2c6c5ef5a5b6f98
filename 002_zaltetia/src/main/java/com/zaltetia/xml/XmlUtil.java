/*
 * Static DOM helpers the serializers share: creating elements in one fixed namespace, reading
 * attributes and text, finding child elements, and writing attributes, text and children while
 * skipping nulls. That null-skipping in setAttribute and appendChild lets serializer write methods
 * pass optional values and null results straight through.
 */
package com.zaltetia.xml;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class XmlUtil {
	public static Element createElement(Document doc, String name) {
		return doc.createElement(name);
	}

	public static Element createNamespacedElement(Document doc, String name) {
		return doc.createElementNS(getNamespace(), name);
	}

	public static boolean equalsText(String s1, String s2, boolean matchCase) {
		// Two nulls count as equal and one null as unequal; otherwise matchCase picks
		// case-sensitive or case-insensitive comparison.
		if (s1 == null && s2 == null) {
			return true;
		}
		if (s1 == null || s2 == null) {
			return false;
		}
		if (matchCase) {
			if (s1.compareTo(s2) == 0) {
				return true;
			}
			return false;
		}
		else {
			if (s1.compareToIgnoreCase(s2) == 0) {
				return true;
			}
			return false;
		}
	}

	public static String getAttributeOrNull(Element element, String name) {
		// Tells a missing attribute, returned as null, apart from an empty one, since DOM
		// getAttribute returns an empty string for both.
		if (element.hasAttribute(name)) {
			return element.getAttribute(name);
		}
		return null;
	}

	public static Element findChild(Element element, String name) {
		// getElementsByTagName searches all descendants in document order, so the parent check
		// keeps only direct children, and the first such match wins.
		NodeList list = element.getElementsByTagName(name);
		if (list.getLength() == 0) {
			return null;
		}
		else {
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element)list.item(i);
				if (e.getParentNode() == element) {
					return e;
				}
			}
		}
		return null;
	}

	public static Element[] findChildren(Element element, String name) {
		// There is no parent check here, so elements of the same name nested at any depth are
		// included.
		NodeList list = element.getElementsByTagName(name);
		if (list.getLength() == 0) {
			return new Element[0];
		}
		Element[] ret = new Element[list.getLength()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = (Element)list.item(i);
		}
		return ret;
	}

	/** 获取子节点数组 */
	public static Element[] getChildElements(Element node) {
		NodeList childNodes = node.getChildNodes();
		if (childNodes.getLength() == 0) {
			return new Element[0];
		}
		// 过滤掉文本和注释节点
		ArrayList<Element> list = new ArrayList<Element>();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node result = childNodes.item(i);
			if (result instanceof Element) {
				list.add((Element)result);
			}
		}
		return list.toArray(new Element[0]);
	}

	public static String getText(Element element) {
		StringBuffer buffer = new StringBuffer();
		NodeList childNodes = element.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node child = childNodes.item(i);
			// CDATA sections are Text nodes too and are included, while text inside nested
			// elements is not.
			if (child instanceof Text) {
				buffer.append(child.getNodeValue());
			}
		}
		return buffer.toString();
	}

	public static String getNamespace() {
		return "http://mapservice.zaltetia.com";
	}

	public static void setAttribute(Element element, String name, Object value) {
		// Null writes nothing, and a NaN Double writes nothing either; any other value is stored
		// through toString.
		if (value == null) {
		}
		else if (value instanceof Double) {
			if (!Double.isNaN((double)(Double)value)) {
				element.setAttribute(name, value.toString());
			}
		}
		else {
			element.setAttribute(name, value.toString());
		}
	}

	public static void setText(Element element, String value) {
		if (value == null) {
			return;
		}
		else {
			Text t = element.getOwnerDocument().createTextNode(value);
			// 删除旧节点
			NodeList childNodes = element.getChildNodes();
			// The child list is live, so removal runs from the end; iterating forward would skip
			// the node after each removed one.
			for (int i = childNodes.getLength() - 1; i >= 0; i--) {
				Node node = childNodes.item(i);
				if (node instanceof Text) {
					element.removeChild(node);
				}
			}
			// The new text goes before any remaining element children, so it ends up first.
			Node first = element.getFirstChild();
			if (first != null) {
				element.insertBefore(t, first);
			}
			else {
				element.appendChild(t);
			}
		}
	}

	public static void appendChild(Element parent, Element child) {
		if (child == null) {
			return;
		}
		else {
			parent.appendChild(child);
		}
	}
}
