/*
 * Maps an element whose text content is a single string, held as a Label's value. QueryXmlAdapter
 * uses it for ORDERBYCLAUSE. read takes the element text, and write sets it back as text with no
 * attributes.
 */
package com.zaltetia.xml;

import com.zaltetia.model.Label;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ExtensionXmlAdapter extends XmlSerializer<Label> {

    @Override
    protected Label read(Element element) throws XmlException {
        if (element == null) {
            return null;
        }
        Label label = new Label();
        String orderField = XmlUtil.getText(element);
        label.setValue(orderField);
        return label;
    }

    @Override
    protected Element write(Document document, Label label, String tagName) throws XmlException {
        if ((label == null) || (tagName == null)) {
            return null;
        }
        Element sortElement = XmlUtil.createNamespacedElement(document, tagName);
        String orderField = label.getValue();
        XmlUtil.setText(sortElement, orderField);
        return sortElement;
    }
}
