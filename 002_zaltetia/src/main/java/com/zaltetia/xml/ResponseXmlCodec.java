/*
 * Serializes a Result as an XML element whose four parts are child elements, each handled by its
 * own codec, and whose message is the freetext attribute. read takes each named child and
 * delegates to its codec, and write builds each child through the same codec and appends it. The
 * pairing of fields to tags must stay identical in both methods for a written element to read
 * back.
 */
package com.zaltetia.xml;

import com.zaltetia.model.Result;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ResponseXmlCodec extends XmlSerializer<Result> {

    private MessageSerializer errorCodec;
    private EmptyXmlAdapter successCodec;
    private LayersMetaXmlAdapter metadataCodec;
    private LayerExtensionXmlAdapter resultSetCodec;

    public ResponseXmlCodec() {
        errorCodec = new MessageSerializer();
        successCodec = new EmptyXmlAdapter();
        metadataCodec = new LayersMetaXmlAdapter();
        resultSetCodec = new LayerExtensionXmlAdapter();
    }

    @Override
    protected Result read(Element element) throws XmlException {
        if (element == null) {
            return null;
        }
        Result value = new Result();
        // Tags map to fields as ERROR to error, SUCCESS to data, METADATA to header and RESULTSET
        // to meta, and write mirrors this exactly.
        value.setError(errorCodec.read(XmlUtil.findChild(element, "ERROR")));
        value.setData(successCodec.read(XmlUtil.findChild(element, "SUCCESS")));
        value.setHeader(metadataCodec.read(XmlUtil.findChild(element, "METADATA")));
        value.setMeta(resultSetCodec.read(XmlUtil.findChild(element, "RESULTSET")));
        // freetext is an attribute rather than a child element, so it is read directly from this
        // element.
        value.setMessage(XmlUtil.getAttributeOrNull(element, "freetext"));
        return value;
    }

    @Override
    protected Element write(Document document, Result value, String xmlElementName) throws XmlException {
        if (value == null || xmlElementName == null) {
            return null;
        }
        Element element = XmlUtil.createNamespacedElement(document, xmlElementName);
        // Children are appended in the order ERROR, SUCCESS, METADATA, RESULTSET. A null part is
        // handed to its codec as is, and the result goes to XmlUtil.appendChild unchanged.
        XmlUtil.appendChild(element, errorCodec.write(document, value.getError(), "ERROR"));
        XmlUtil.appendChild(element, successCodec.write(document, value.getData(), "SUCCESS"));
        XmlUtil.appendChild(element, metadataCodec.write(document, value.getHeader(), "METADATA"));
        XmlUtil.appendChild(element, resultSetCodec.write(document, value.getMeta(), "RESULTSET"));
        XmlUtil.setAttribute(element, "freetext", value.getMessage());
        return element;
    }
}
