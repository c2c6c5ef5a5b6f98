/*
 * Maps an element that carries no content to an empty Data. read ignores every attribute and child
 * of a non-null element. write emits a bare element under the given tag name.
 */
package com.zaltetia.xml;

import com.zaltetia.model.Data;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class EmptyXmlAdapter extends XmlSerializer<Data> {
    @Override
    protected Data read(Element element) throws XmlException {
        if (element == null) {
            return null;
        }
        return new Data();
    }

    @Override
    protected Element write(Document document, Data data, String tagName) throws XmlException {
        if ((data == null) || (tagName == null)) {
            return null;
        }
        return XmlUtil.createNamespacedElement(document, tagName);
    }
}
