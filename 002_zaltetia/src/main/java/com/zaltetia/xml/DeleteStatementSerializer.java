/*
 * Maps a DeleteStatement to and from XML, with the condition in a WHERECLAUSE child element and
 * the target in an objectname attribute.
 */
package com.zaltetia.xml;

import com.zaltetia.model.DeleteStatement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DeleteStatementSerializer extends XmlSerializer<DeleteStatement> {

	private WhereClauseSerializer whereClauseSerializer = new WhereClauseSerializer();

	@Override
	protected DeleteStatement read(Element node) throws XmlException {
		if (node == null) {
			return null;
		}
		// When no WHERECLAUSE child exists, the reader passes null, and setWhere turns that into
		// an empty Condition.
		DeleteStatement ret = new DeleteStatement();

		// WHERE
		ret.setWhere(this.whereClauseSerializer.read(XmlUtil.findChild(node, "WHERECLAUSE")));
		// OBJECTNAME
		ret.setObjectName(XmlUtil.getAttributeOrNull(node, "objectname"));

		return ret;
	}

	@Override
	protected Element write(Document doc, DeleteStatement node, String name) throws XmlException {
		if (node == null || name == null) {
			return null;
		}

		// An unset object name writes no attribute, since setAttribute ignores null.
		Element ret = XmlUtil.createNamespacedElement(doc, name);
		// WHERE
		XmlUtil.appendChild(ret, this.whereClauseSerializer.write(doc, node.getWhere(), "WHERECLAUSE"));
		// OBJECTNAME
		XmlUtil.setAttribute(ret, "objectname", node.getObjectName());

		return ret;
	}

}
