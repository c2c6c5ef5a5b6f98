/*
 * Maps a TableInfo to and from XML, with the geometry column in a LAYEREXTENSION child, column
 * metadata in a FIELDSMETA child, and three string attributes. Both children are optional: a
 * missing one reads as null, and a null one is not written.
 */
package com.zaltetia.xml;

import com.zaltetia.model.TableInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LayerSerializer extends XmlSerializer<TableInfo> {

	private LayerXmlAdapter tableSerializer = new LayerXmlAdapter();
	private FieldMetaListSerializer fieldMetaListSerializer = new FieldMetaListSerializer();

	@Override
	protected TableInfo read(Element node) throws XmlException {
		if (node == null) {
			return null;
		}
		// Attribute names do not match field names: name goes to alias, displayname goes to name,
		// and objectidcolumn goes to remarks.
		TableInfo ret = new TableInfo();
		// LAYER
		ret.setGeometryColumn(this.tableSerializer.read(XmlUtil.findChild(node, "LAYEREXTENSION")));
		// COLUMNS
		ret.setColumns(this.fieldMetaListSerializer.read(XmlUtil.findChild(node, "FIELDSMETA")));
		// NAME
		ret.setAlias(XmlUtil.getAttributeOrNull(node, "name"));
		// TITLE
		ret.setName(XmlUtil.getAttributeOrNull(node, "displayname"));
		// OBJECTIDCOLUMN
		ret.setRemarks(XmlUtil.getAttributeOrNull(node, "objectidcolumn"));

		return ret;
	}

	@Override
	protected Element write(Document doc, TableInfo node, String name) throws XmlException {
		if (node == null || name == null) {
			return null;
		}

		// write applies the same crossed mapping in reverse, so an element written here reads back
		// into the same fields.
		Element ret = XmlUtil.createNamespacedElement(doc, name);
		// LAYER
		XmlUtil.appendChild(ret, this.tableSerializer.write(doc, node.getGeometryColumn(), "LAYEREXTENSION"));
		// COLUMNS
		XmlUtil.appendChild(ret, this.fieldMetaListSerializer.write(doc, node.getColumns(), "FIELDSMETA"));
		// NAME
		XmlUtil.setAttribute(ret, "name", node.getAlias());
		// TITLE
		XmlUtil.setAttribute(ret, "displayname", node.getName());
		// OBJECTIDCOLUMN
		XmlUtil.setAttribute(ret, "objectidcolumn", node.getRemarks());

		return ret;
	}

}
