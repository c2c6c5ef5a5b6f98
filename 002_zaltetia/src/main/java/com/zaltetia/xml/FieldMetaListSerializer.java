/*
 * Maps a ColumnList to an element holding one FIELDMETA child per entry, in list order, delegating
 * each entry to ColumnXmlCodec.
 */
package com.zaltetia.xml;

import com.zaltetia.model.ColumnList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FieldMetaListSerializer extends XmlSerializer<ColumnList> {

	private ColumnXmlCodec fieldMetaSerializer = new ColumnXmlCodec();

	@Override
	protected ColumnList read(Element node) throws XmlException {
		if (node == null) {
			return null;
		}
		ColumnList ret = new ColumnList();
		// findChildren matches FIELDMETA elements at any depth below node, not only direct
		// children, in document order.
		for (Element e : XmlUtil.findChildren(node, "FIELDMETA")) {
			ret.add(this.fieldMetaSerializer.read(e));
		}
		return ret;
	}

	@Override
	protected Element write(Document doc, ColumnList node, String name) throws XmlException {
		if (node == null || name == null) {
			return null;
		}

		Element ret = XmlUtil.createNamespacedElement(doc, name);
		// Entries are written by index, and appendChild drops any null element the codec returns.
		for (int i = 0; i < node.size(); i++) {
			XmlUtil.appendChild(ret, this.fieldMetaSerializer.write(doc, node.get(i), "FIELDMETA"));
		}
		return ret;
	}

}
