/*
 * Maps an ObjectName to and from an element whose only content is an objectname attribute.
 */
package com.zaltetia.xml;

import com.zaltetia.model.ObjectName;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ObjectNameSerializer extends XmlSerializer<ObjectName>
{

	@Override
	protected ObjectName read(Element node) throws XmlException
	{
		// A null element reads as null; an element without the attribute yields an ObjectName with
		// a null name.
		if(node == null) { return null; }
		ObjectName ret = new ObjectName();

		// OBJECTNAME
		ret.setName(XmlUtil.getAttributeOrNull(node, "objectname"));

		return ret;
	}

	@Override
	protected Element write(Document doc, ObjectName node, String name) throws XmlException
	{
		if(node == null || name == null) { return null; }

		Element ret = XmlUtil.createNamespacedElement(doc, name);
		// OBJECTNAME
		XmlUtil.setAttribute(ret, "objectname", node.getName());

		return ret;
	}

}
