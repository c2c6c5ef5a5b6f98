/*
 * Maps an ItemList to an element holding one SHAPE child per item, in list order, delegating each
 * item to GeometryXmlAdapter.
 */
package com.zaltetia.xml;

import com.zaltetia.model.ItemList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ShapeListSerializer extends XmlSerializer<ItemList> {

	private GeometryXmlAdapter itemSerializer = new GeometryXmlAdapter();

	@Override
	protected ItemList read(Element node) throws XmlException {
		if (node == null) {
			return null;
		}
		ItemList ret = new ItemList();
		// findChildren matches SHAPE elements at any depth below node, not only direct children.
		for (Element e : XmlUtil.findChildren(node, "SHAPE")) {
			ret.add(this.itemSerializer.read(e));
		}
		return ret;
	}

	@Override
	protected Element write(Document doc, ItemList node, String name) throws XmlException {
		if (node == null || name == null) {
			return null;
		}

		Element ret = XmlUtil.createNamespacedElement(doc, name);
		// Items are written by index, and appendChild drops any null element the adapter returns.
		for (int i = 0; i < node.size(); i++) {
			XmlUtil.appendChild(ret, this.itemSerializer.write(doc, node.get(i), "SHAPE"));
		}
		return ret;
	}

}
