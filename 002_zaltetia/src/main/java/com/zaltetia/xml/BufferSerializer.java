/*
 * Maps a Scale to and from an XML element: the condition lives in a WHERECLAUSE child, while
 * object name, relation, buffer size and buffer unit are attributes. Reading and writing use the
 * same names, so a written element reads back into the same fields.
 */
package com.zaltetia.xml;

import com.zaltetia.model.Scale;
import com.zaltetia.util.ValueConverter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BufferSerializer extends XmlSerializer<Scale> {

	private WhereClauseSerializer whereClauseSerializer = new WhereClauseSerializer();
	private RelationConverter relationConverter = new RelationConverter();
	private TypeXmlConverter bufferUnitSerializer = new TypeXmlConverter();

	@Override
	protected Scale read(Element node) throws XmlException {
		// A missing element reads as null, matching how findChild reports an absent child.
		if (node == null) {
			return null;
		}
		// An absent buffersize attribute reaches parseDouble as null with a null fallback, and an
		// absent relation attribute becomes SpatialRelation.NIL through RelationConverter.
		Scale ret = new Scale();
		// CONDITION
		ret.setCondition(this.whereClauseSerializer.read(XmlUtil.findChild(node, "WHERECLAUSE")));
		// NAME
		ret.setName(XmlUtil.getAttributeOrNull(node, "objectname"));
		// STYLE
		ret.setStyle(this.relationConverter.parseRelation(XmlUtil.getAttributeOrNull(node, "relation")));
		// VALUE
		ret.setValue(ValueConverter.parseDouble(XmlUtil.getAttributeOrNull(node, "buffersize"), (Double) null));
		// UNIT
		ret.setUnit(this.bufferUnitSerializer.toType(XmlUtil.getAttributeOrNull(node, "bufferunit")));

		return ret;
	}

	@Override
	protected Element write(Document doc, Scale node, String name) throws XmlException {
		if (node == null || name == null) {
			return null;
		}

		// Null fields are left off: appendChild drops a null WHERECLAUSE result, and setAttribute
		// skips null values and NaN doubles.
		Element ret = XmlUtil.createNamespacedElement(doc, name);
		// CONDITION
		XmlUtil.appendChild(ret, this.whereClauseSerializer.write(doc, node.getCondition(), "WHERECLAUSE"));
		// NAME
		XmlUtil.setAttribute(ret, "objectname", node.getName());
		// STYLE
		XmlUtil.setAttribute(ret, "relation", this.relationConverter.formatRelation(node.getStyle()));
		// VALUE
		XmlUtil.setAttribute(ret, "buffersize", ValueConverter.formatDouble(node.getValue()));
		// UNIT
		XmlUtil.setAttribute(ret, "bufferunit", this.bufferUnitSerializer.toText(node.getUnit()));

		return ret;
	}

}
