/*
 * Maps one field element to an Attribute through four attributes and no children. The XML name is
 * stored as the alias and displayname as the name, and write reverses exactly that pairing. The
 * type text goes through BufferUnitConverter to a FieldType and back.
 */
package com.zaltetia.xml;

import com.zaltetia.model.Attribute;
import com.zaltetia.model.FieldType;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FieldXmlAdapter extends XmlSerializer<Attribute> {
    private BufferUnitConverter typeConverter;

    public FieldXmlAdapter() {
        this.typeConverter = new BufferUnitConverter();

    }

    @Override
    public Attribute read(Element element) throws XmlException {
        if (element == null) {
            return null;
        }
        Attribute attribute = new Attribute();
        String attrStr = XmlUtil.getAttributeOrNull(element, "name");
        attribute.setAlias(attrStr);

        attrStr = XmlUtil.getAttributeOrNull(element, "displayname");
        attribute.setName(attrStr);

        attrStr = XmlUtil.getAttributeOrNull(element, "value");
        attribute.setValue(attrStr);

        attrStr = XmlUtil.getAttributeOrNull(element, "type");
        // The type text is parsed by parseBufferUnit and written by formatBufferUnit, so both
        // directions share one converter instance.
        FieldType fieldType = this.typeConverter.parseBufferUnit(attrStr);
        attribute.setType(fieldType);

        return attribute;
    }

    @Override
    protected Element write(Document document, Attribute attribute, String tagName) throws XmlException {
        if ((attribute == null) || (tagName == null)) {
            return null;
        }
        Element fieldElem = XmlUtil.createNamespacedElement(document, tagName);
        String attrStr = attribute.getAlias();
        XmlUtil.setAttribute(fieldElem, "name", attrStr);

        attrStr = attribute.getName();
        XmlUtil.setAttribute(fieldElem, "displayname", attrStr);

        // The written value comes from getString(), whereas read fills it with setValue from the
        // raw attribute text.
        attrStr = attribute.getString();
        XmlUtil.setAttribute(fieldElem, "value", attrStr);

        FieldType fieldType = attribute.getType();
        attrStr = this.typeConverter.formatBufferUnit(fieldType);
        XmlUtil.setAttribute(fieldElem, "type", attrStr);

        return fieldElem;
    }
}
