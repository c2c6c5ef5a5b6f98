/*
 * Maps a RECORDS element to a FeatureList. Each RECORD child becomes a Feature through
 * FeatureXmlAdapter, in document order. The recordcount attribute gives a total count that is kept
 * apart from the list size.
 */
package com.zaltetia.xml;

import com.zaltetia.model.Feature;
import com.zaltetia.model.FeatureList;
import com.zaltetia.util.ValueConverter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RecordsXmlAdapter extends XmlSerializer<FeatureList> {

    private FeatureXmlAdapter record;

    public RecordsXmlAdapter() {
        this.record = new FeatureXmlAdapter();

    }

    @Override
    protected FeatureList read(Element element) throws XmlException {
        if (element == null) {
            return null;
        }
        FeatureList list = new FeatureList();
        Element[] recordElements = XmlUtil.findChildren(element, "RECORD");
        for (int i = 0; i < recordElements.length; i++) {
            Feature feature = this.record.read(recordElements[i]);
            list.add(feature);
        }
        String recordCount = XmlUtil.getAttributeOrNull(element, "recordcount");
        // The list size is the fallback. Three RECORD children and no recordcount give a total of
        // 3, while recordcount="120" with the same three gives 120.
        long totalCount = ValueConverter.parseLong(recordCount, Long.valueOf(list.size())).longValue();
        list.setTotalCount(totalCount);
        return list;
    }

    @Override
    protected Element write(Document document, FeatureList featureList, String tagName) throws XmlException {
        if ((featureList == null) || (tagName == null)) {
            return null;
        }
        Element recordsElement = XmlUtil.createNamespacedElement(document, tagName);
        for (int i = 0; i < featureList.size(); i++) {
            Feature feature = featureList.get(i);
            Element element = this.record.write(document, feature, "RECORD");
            XmlUtil.appendChild(recordsElement, element);
        }
        // The written recordcount comes from getTotalCount, not from size(), so the stored total
        // is what gets written even when it differs from the list length.
        String recordCount = ValueConverter.formatLong(featureList.getTotalCount());
        XmlUtil.setAttribute(recordsElement, "recordcount", recordCount);

        return recordsElement;
    }
}
