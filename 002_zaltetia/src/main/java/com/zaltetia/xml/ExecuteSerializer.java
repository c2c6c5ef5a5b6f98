/*
 * Maps a Request to and from XML: commands come from an EXECUTE child, the target object name from
 * a GETMETADATA child and the label from a freetext attribute.
 */
package com.zaltetia.xml;

import com.zaltetia.model.Request;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ExecuteSerializer extends XmlSerializer<Request> {

	private StatementsXmlAdapter commandsSerializer = new StatementsXmlAdapter();
	private ObjectNameSerializer objectNameSerializer = new ObjectNameSerializer();

	@Override
	protected Request read(Element node) throws XmlException {
		if (node == null) {
			return null;
		}
		// Children are looked up among direct children only; an absent GETMETADATA child is passed
		// on as null, which ObjectNameSerializer turns into a null target.
		Request ret = new Request();

		// COMMANDS
		ret.setCommands(this.commandsSerializer.read(XmlUtil.findChild(node, "EXECUTE")));
		// TARGET
		ret.setTarget(this.objectNameSerializer.read(XmlUtil.findChild(node, "GETMETADATA")));
		// LABEL
		ret.setLabel(XmlUtil.getAttributeOrNull(node, "freetext"));

		return ret;
	}

	@Override
	protected Element write(Document doc, Request node, String name) throws XmlException {
		if (node == null || name == null) {
			return null;
		}

		// A null result from either child serializer is skipped by appendChild, so the element may
		// carry neither child, and a null label writes no attribute.
		Element ret = XmlUtil.createNamespacedElement(doc, name);
		// COMMANDS
		XmlUtil.appendChild(ret, this.commandsSerializer.write(doc, node.getCommands(), "EXECUTE"));
		// TARGET
		XmlUtil.appendChild(ret, this.objectNameSerializer.write(doc, node.getTarget(), "GETMETADATA"));
		// LABEL
		XmlUtil.setAttribute(ret, "freetext", node.getLabel());

		return ret;
	}

}
