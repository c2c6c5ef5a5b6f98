/*
 * Maps an AttributeList to an element holding one FIELD child per entry, in list order, delegating
 * each entry to FieldXmlAdapter.
 */
package com.zaltetia.xml;

import com.zaltetia.model.AttributeList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FieldListSerializer extends XmlSerializer<AttributeList> {

	private FieldXmlAdapter fieldSerializer = new FieldXmlAdapter();

	@Override
	protected AttributeList read(Element node) throws XmlException {
		if (node == null) {
			return null;
		}
		AttributeList ret = new AttributeList();
		// findChildren matches FIELD elements at any depth below node, not only direct children,
		// in document order.
		for (Element e : XmlUtil.findChildren(node, "FIELD")) {
			ret.add(this.fieldSerializer.read(e));
		}
		return ret;
	}

	@Override
	protected Element write(Document doc, AttributeList node, String name) throws XmlException {
		if (node == null || name == null) {
			return null;
		}

		Element ret = XmlUtil.createNamespacedElement(doc, name);
		// Entries are written by index, and appendChild drops any null element the adapter
		// returns.
		for (int i = 0; i < node.size(); i++) {
			XmlUtil.appendChild(ret, this.fieldSerializer.write(doc, node.get(i), "FIELD"));
		}
		return ret;
	}

}
