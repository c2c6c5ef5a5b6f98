/*
 * Maps the root message element to a Request2 with two parts. The REQUEST child goes through
 * ExecuteSerializer and the RESPONSE child through ResponseXmlCodec. On write the root also gets
 * an xmlns attribute and the envelope's version, but read takes neither back.
 */
package com.zaltetia.xml;

import com.zaltetia.model.Request;
import com.zaltetia.model.Request2;
import com.zaltetia.model.Result;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class EnvelopeXmlAdapter extends XmlSerializer<Request2> {

    private ExecuteSerializer executeSerializer;
    private ResponseXmlCodec responseCodec;

    public EnvelopeXmlAdapter() {
        this.executeSerializer = new ExecuteSerializer();
        this.responseCodec = new ResponseXmlCodec();
    }

    @Override
    public Request2 read(Element element) throws XmlException {
        if (element == null) {
            return null;
        }

        Request2 envelope = new Request2();
        Element requestElement = XmlUtil.findChild(element, "REQUEST");

        Request execute = this.executeSerializer.read(requestElement);
        envelope.setExecute(execute);

        Element responseElement = XmlUtil.findChild(element, "RESPONSE");

        Result result = this.responseCodec.read(responseElement);
        envelope.setMetadata(result);

        return envelope;
    }

    @Override
    protected Element write(Document document, Request2 envelope, String tagName) throws XmlException {
        if ((envelope == null) || (tagName == null)) {
            return null;
        }
        Element envelopeElement = XmlUtil.createNamespacedElement(document, tagName);

        // xmlns is set as an ordinary attribute, with the value from XmlUtil.getNamespace(), on
        // the element that createNamespacedElement made.
        String nameSpace = XmlUtil.getNamespace();
        XmlUtil.setAttribute(envelopeElement, "xmlns", nameSpace);

        String version = envelope.getVersion();
        XmlUtil.setAttribute(envelopeElement, "version", version);

        // REQUEST is appended before RESPONSE, so the output keeps that order. read looks each
        // child up by its name.
        Element local = this.executeSerializer.write(document, envelope.getExecute(), "REQUEST");

        XmlUtil.appendChild(envelopeElement, local);

        local = this.responseCodec.write(document, envelope.getMetadata(), "RESPONSE");
        XmlUtil.appendChild(envelopeElement, local);
        return envelopeElement;
    }
}
