/*
 * Maps a Wildcard pattern to and from an element's text content.
 */
package com.zaltetia.xml;

import com.zaltetia.model.Wildcard;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ValueSerializer extends XmlSerializer<Wildcard> {

	@Override
	protected Wildcard read(Element node) throws XmlException {
		if (node == null) {
			return null;
		}
		Wildcard ret = new Wildcard();
		// The direct text children are joined, so an element with no text passes an empty string
		// to setPattern.
		ret.setPattern(XmlUtil.getText(node));
		return ret;
	}

	@Override
	protected Element write(Document doc, Wildcard node, String name) throws XmlException {
		if (node == null || name == null) {
			return null;
		}

		Element ret = XmlUtil.createNamespacedElement(doc, name);
		// If getPattern returns null, no text is added, and reading that element back yields an
		// empty string.
		XmlUtil.setText(ret, node.getPattern());
		return ret;
	}

}
