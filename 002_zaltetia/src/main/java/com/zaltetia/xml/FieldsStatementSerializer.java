/*
 * Maps an InsertCommand to and from XML, with its attributes in a FIELDS child and its table name
 * in an objectname attribute.
 */
package com.zaltetia.xml;

import com.zaltetia.model.InsertCommand;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FieldsStatementSerializer extends XmlSerializer<InsertCommand> {

	private FieldListSerializer fieldListSerializer = new FieldListSerializer();

	@Override
	protected InsertCommand read(Element node) throws XmlException {
		if (node == null) {
			return null;
		}
		// A missing FIELDS child gives setAttributes a null list, and a missing objectname gives a
		// null table name.
		InsertCommand ret = new InsertCommand();

		// FIELDS
		ret.setAttributes(this.fieldListSerializer.read(XmlUtil.findChild(node, "FIELDS")));
		// OBJECTNAME
		ret.setTableName(XmlUtil.getAttributeOrNull(node, "objectname"));

		return ret;
	}

	@Override
	protected Element write(Document doc, InsertCommand node, String name) throws XmlException {
		if (node == null || name == null) {
			return null;
		}

		// FIELDS is written through FieldListSerializer, which emits one FIELD child per
		// attribute.
		Element ret = XmlUtil.createNamespacedElement(doc, name);
		// FIELDS
		XmlUtil.appendChild(ret, this.fieldListSerializer.write(doc, node.getAttributes(), "FIELDS"));
		// OBJECTNAME
		XmlUtil.setAttribute(ret, "objectname", node.getTableName());

		return ret;
	}

}
