/*
 * Maps an element's four attributes onto an Envelope2: centerx to the minimum, centery to the
 * maximum, displayname to the crs and objectid to the version. There are no children, and write
 * sends each property back to the same attribute.
 */
package com.zaltetia.xml;

import com.zaltetia.model.Envelope2;
import com.zaltetia.util.ValueConverter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MapViewXmlAdapter extends XmlSerializer<Envelope2> {

    @Override
    protected Envelope2 read(Element element) throws XmlException {
        if (element == null) {
            return null;
        }
        Envelope2 envelope = new Envelope2();
        String xStr = XmlUtil.getAttributeOrNull(element, "centerx");
        // Coordinates fall back to NaN, not null, so an Envelope2 read here holds NaN where
        // parseDouble cannot supply a number. write then passes that NaN to formatDouble.
        Double value = ValueConverter.parseDouble(xStr, Double.valueOf(Double.NaN));
        envelope.setMinimum(value);

        xStr = XmlUtil.getAttributeOrNull(element, "centery");
        value = ValueConverter.parseDouble(xStr, Double.valueOf(Double.NaN));
        envelope.setMaximum(value);


        xStr = XmlUtil.getAttributeOrNull(element, "displayname");
        // Only read passes the text through trimOrEmpty; write sets getCrs() unchanged.
        String value2 = ValueConverter.trimOrEmpty(xStr);
        envelope.setCrs(value2);

        String objectIdStr = XmlUtil.getAttributeOrNull(element, "objectid");
        // The version uses null as its fallback, unlike the NaN coordinates.
        Long longVal = ValueConverter.parseLong(objectIdStr, null);
        envelope.setVersion(longVal);

        return envelope;
    }

    @Override
    protected Element write(Document document, Envelope2 envelope, String tagName) throws XmlException {
        if ((envelope == null) || (tagName == null)) {
            return null;
        }
        Element envelopeElement = XmlUtil.createNamespacedElement(document, tagName);

        String xStr = ValueConverter.formatDouble(envelope.getMinimum());
        XmlUtil.setAttribute(envelopeElement, "centerx", xStr);

        xStr = ValueConverter.formatDouble(envelope.getMaximum());
        XmlUtil.setAttribute(envelopeElement, "centery", xStr);

        String displayNameStr = envelope.getCrs();
        XmlUtil.setAttribute(envelopeElement, "displayname", displayNameStr);

        xStr = ValueConverter.formatLong(envelope.getVersion());
        XmlUtil.setAttribute(envelopeElement, "objectid", xStr);

        return envelopeElement;
    }
}
