/*
 * Reads and writes a Column as one XML element with three attributes, converting the type
 * attribute through a BufferUnitConverter when reading. read returns null for a null element, and
 * write returns null when the value or the element name is null.
 */
package com.zaltetia.xml;

import com.zaltetia.model.Column;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ColumnXmlCodec extends XmlSerializer<Column> {

    private BufferUnitConverter typeCodec;

    public ColumnXmlCodec() {
        typeCodec = new BufferUnitConverter();
    }

    @Override
    protected Column read(Element element) throws XmlException {
        if (element == null) {
            return null;
        }
        Column value = new Column();
        // The "name" attribute carries the alias and "displayname" carries the name, and write
        // uses the same pairing.
        value.setAlias(XmlUtil.getAttributeOrNull(element, "name"));
        value.setName(XmlUtil.getAttributeOrNull(element, "displayname"));
        // On reading, typeCodec converts the raw attribute text; on writing, getType() is passed
        // straight to setAttribute.
        value.setType(typeCodec.parseBufferUnit(XmlUtil.getAttributeOrNull(element, "type")));
        return value;
    }

    @Override
    protected Element write(Document document, Column value, String xmlElementName) throws XmlException {
        if (value == null || xmlElementName == null) {
            return null;
        }
        Element element = XmlUtil.createNamespacedElement(document, xmlElementName);
        XmlUtil.setAttribute(element, "name", value.getAlias());
        XmlUtil.setAttribute(element, "displayname", value.getName());
        XmlUtil.setAttribute(element, "type", value.getType());
        return element;
    }
}
