/*
 * Maps a Condition to and from an element's text content.
 */
package com.zaltetia.xml;

import com.zaltetia.model.Condition;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WhereClauseSerializer extends XmlSerializer<Condition> {

	@Override
	protected Condition read(Element node) throws XmlException {
		if (node == null) {
			return null;
		}
		Condition ret = new Condition();
		// The direct text children are joined, so an empty WHERECLAUSE passes an empty string to
		// setCondition.
		ret.setCondition(XmlUtil.getText(node));
		return ret;
	}

	@Override
	protected Element write(Document doc, Condition node, String name) throws XmlException {
		if (node == null || name == null) {
			return null;
		}

		Element ret = XmlUtil.createNamespacedElement(doc, name);
		// If getCondition returns null, no text is added, and reading that element back yields an
		// empty string.
		XmlUtil.setText(ret, node.getCondition());
		return ret;
	}

}
