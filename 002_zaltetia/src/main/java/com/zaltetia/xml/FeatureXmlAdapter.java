/*
 * Maps one feature record. The FEATUREEXTENSION child goes through MapViewXmlAdapter to an
 * Envelope2, and the FIELDS child goes through FieldListSerializer to an AttributeList. The
 * objectid attribute becomes a Long id. RecordsXmlAdapter uses this adapter for each RECORD.
 */
package com.zaltetia.xml;

import com.zaltetia.model.AttributeList;
import com.zaltetia.model.Envelope2;
import com.zaltetia.model.Feature;
import com.zaltetia.util.ValueConverter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FeatureXmlAdapter extends XmlSerializer<Feature> {

    /**
     * Holds the centre coordinates, display name and object id part, written under
     * FEATUREEXTENSION.
     */
    private MapViewXmlAdapter envelopeAdapter;
    private FieldListSerializer attributes;

    public FeatureXmlAdapter(){
        this.envelopeAdapter = new MapViewXmlAdapter();
        this.attributes = new FieldListSerializer();
    }

    @Override
    protected Feature read(Element element) throws XmlException {
        if (element == null) {
            return null;
        }
        Feature feature = new Feature();
        Element extensionElement = XmlUtil.findChild(element, "FEATUREEXTENSION");
        Envelope2 envelope = this.envelopeAdapter.read(extensionElement);
        feature.setEnvelope(envelope);

        Element fieldsElement = XmlUtil.findChild(element, "FIELDS");
        AttributeList attributeList = this.attributes.read(fieldsElement);
        feature.setAttributes(attributeList);
        String attributeStr = XmlUtil.getAttributeOrNull(element, "objectid");
        // null is the parse fallback, so the id stays null rather than becoming 0. write then
        // hands that null id to formatLong.
        Long value = ValueConverter.parseLong(attributeStr, null);
        feature.setId(value);
        return feature;
    }

    @Override
    protected Element write(Document document, Feature feature, String tagName) throws XmlException {
        if ((feature == null) || (tagName == null)) {
            return null;
        }
        Element featureElement = XmlUtil.createNamespacedElement(document, tagName);

        Element element = null;
        Envelope2 envelope2 = feature.getEnvelope();
        // Children are written FEATUREEXTENSION first, then FIELDS, and the objectid attribute
        // last. read looks each child up by name.
        element = this.envelopeAdapter.write(document, envelope2, "FEATUREEXTENSION");
        XmlUtil.appendChild(featureElement, element);

        element = this.attributes.write(document, feature.getAttributes(), "FIELDS");
        XmlUtil.appendChild(featureElement, element);

        Long featureId = feature.getId();
        String attributeStr = ValueConverter.formatLong(featureId);
        XmlUtil.setAttribute(featureElement, "objectid", attributeStr);
        return featureElement;
    }
}
