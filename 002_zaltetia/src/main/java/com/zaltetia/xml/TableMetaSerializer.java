/*
 * Maps a TableList to an element holding one TABLEMETA child per table, in list order, each
 * handled by LayerSerializer.
 */
package com.zaltetia.xml;

import com.zaltetia.model.TableList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TableMetaSerializer extends XmlSerializer<TableList> {

	private LayerSerializer layerSerializer = new LayerSerializer();

	@Override
	protected TableList read(Element node) throws XmlException {
		if (node == null) {
			return null;
		}
		TableList ret = new TableList();
		// findChildren matches TABLEMETA elements at any depth below node, not only direct
		// children.
		for (Element e : XmlUtil.findChildren(node, "TABLEMETA")) {
			ret.add(this.layerSerializer.read(e));
		}
		return ret;
	}

	@Override
	protected Element write(Document doc, TableList node, String name) throws XmlException {
		if (node == null || name == null) {
			return null;
		}

		Element ret = XmlUtil.createNamespacedElement(doc, name);
		// Tables are written by index, and appendChild drops a null element returned for a null
		// entry.
		for (int i = 0; i < node.size(); i++) {
			XmlUtil.appendChild(ret, this.layerSerializer.write(doc, node.get(i), "TABLEMETA"));
		}
		return ret;
	}

}
