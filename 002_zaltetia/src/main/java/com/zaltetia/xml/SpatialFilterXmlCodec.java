/*
 * Serializes a MeasureList as an element holding one SPATIALFILTER child per list item plus one
 * SPATIALFILTERLAYER child for the scale. Items pass through a BufferXmlAdapter and the scale
 * through a BufferSerializer in both directions.
 */
package com.zaltetia.xml;

import com.zaltetia.model.MeasureList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SpatialFilterXmlCodec extends XmlSerializer<MeasureList> {

    private BufferXmlAdapter spatialFilterCodec;
    private BufferSerializer layerCodec;

    public SpatialFilterXmlCodec() {
        spatialFilterCodec = new BufferXmlAdapter();
        layerCodec = new BufferSerializer();
    }

    @Override
    protected MeasureList read(Element element) throws XmlException {
        if (element == null) {
            return null;
        }
        MeasureList value = new MeasureList();
        // Each SPATIALFILTER child is added in the order findChildren returns it, so an element
        // without any gives an empty list.
        Element[] subs = XmlUtil.findChildren(element, "SPATIALFILTER");
        for (int i = 0; i < subs.length; i++) {
            value.add(spatialFilterCodec.read(subs[i]));
        }
        // The SPATIALFILTERLAYER child maps to the list's scale, not to an item.
        value.setScale(layerCodec.read(XmlUtil.findChild(element, "SPATIALFILTERLAYER")));
        return value;
    }

    @Override
    protected Element write(Document document, MeasureList value, String xmlElementName) throws XmlException {
        if (value == null || xmlElementName == null) {
            return null;
        }
        Element element = XmlUtil.createNamespacedElement(document, xmlElementName);
        // Items are written in index order so the read loop rebuilds the list in the same
        // sequence, and the layer element is appended after them.
        for (int i = 0; i < value.size(); i++) {
            Element sub = spatialFilterCodec.write(document, value.get(i), "SPATIALFILTER");
            XmlUtil.appendChild(element, sub);
        }
        XmlUtil.appendChild(element, layerCodec.write(document, value.getScale(), "SPATIALFILTERLAYER"));
        return element;
    }
}
