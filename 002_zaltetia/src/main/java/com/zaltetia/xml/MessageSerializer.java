/*
 * Maps an ErrorDetail to and from an element whose only content is a message attribute.
 */
package com.zaltetia.xml;

import com.zaltetia.model.ErrorDetail;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MessageSerializer extends XmlSerializer<ErrorDetail>
{

	@Override
	protected ErrorDetail read(Element node) throws XmlException
	{
		// A null element reads as null; an element without the attribute yields an ErrorDetail
		// with a null message.
		if(node == null) { return null; }
		ErrorDetail ret = new ErrorDetail();

		// MESSAGE
		ret.setMessage(XmlUtil.getAttributeOrNull(node, "message"));

		return ret;
	}

	@Override
	protected Element write(Document doc, ErrorDetail node, String name) throws XmlException
	{
		if(node == null || name == null) { return null; }

		Element ret = XmlUtil.createNamespacedElement(doc, name);
		// MESSAGE
		XmlUtil.setAttribute(ret, "message", node.getMessage());

		return ret;
	}

}
