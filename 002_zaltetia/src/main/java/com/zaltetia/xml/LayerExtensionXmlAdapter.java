/*
 * Maps a layer result block to a Feature2 with three children and two attributes. LAYEREXTENSION
 * goes through LayerXmlAdapter and gives the geometry column source. SPATIALFILTEROBJECTS goes
 * through ShapeListSerializer and gives the filter shapes. RECORDS goes through RecordsXmlAdapter
 * and gives the features with their total count. objectname becomes the alias and objectidcolumn
 * the name.
 */
package com.zaltetia.xml;

import com.zaltetia.model.Feature2;
import com.zaltetia.model.FeatureList;
import com.zaltetia.model.GeometryColumn;
import com.zaltetia.model.ItemList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LayerExtensionXmlAdapter extends XmlSerializer<Feature2> {

    private LayerXmlAdapter layerAdapter;
    private ShapeListSerializer spatialFilter;
    private RecordsXmlAdapter records;

    public LayerExtensionXmlAdapter() {
        this.layerAdapter = new LayerXmlAdapter();
        this.spatialFilter = new ShapeListSerializer();
        this.records = new RecordsXmlAdapter();
    }

    @Override
    protected Feature2 read(Element element) throws XmlException {
        if (element == null) {
            return null;
        }
        Feature2 info = new Feature2();
        Element layerExtensionElement = XmlUtil.findChild(element, "LAYEREXTENSION");
        // The layer adapter maps fullextent, spatialcolumn, crs and geotype onto a GeometryColumn.
        GeometryColumn geometryColumn = this.layerAdapter.read(layerExtensionElement);
        info.setSource(geometryColumn);

        Element spatialFilterObjectsElement = XmlUtil.findChild(element, "SPATIALFILTEROBJECTS");
        ItemList shapeList = this.spatialFilter.read(spatialFilterObjectsElement);
        info.setFilter(shapeList);

        Element recordsElement = XmlUtil.findChild(element, "RECORDS");
        FeatureList featureList = this.records.read(recordsElement);
        // The FeatureList carries a total count apart from its size. For example,
        // recordcount="120" with three RECORD children gives a total of 120.
        info.setShapes(featureList);

        // object name
        String objectname = XmlUtil.getAttributeOrNull(element, "objectname");
        info.setAlias(objectname);

        String objectidcolumn = XmlUtil.getAttributeOrNull(element, "objectidcolumn");
        info.setName(objectidcolumn);
        return info;
    }

    @Override
    protected Element write(Document document, Feature2 info, String tagName) throws XmlException {
        if ((info == null) || (tagName == null)) {
            return null;
        }
        Element statementsElement = XmlUtil.createNamespacedElement(document, tagName);

        // Children are written in the order LAYEREXTENSION, SPATIALFILTEROBJECTS, RECORDS. Each
        // read looks its child up by name.
        Element layerExtensionElement = this.layerAdapter.write(document, info.getSource(), "LAYEREXTENSION");
        XmlUtil.appendChild(statementsElement, layerExtensionElement);

        Element spatialFilterObjectsElement = this.spatialFilter.write(document, info.getFilter(), "SPATIALFILTEROBJECTS");
        XmlUtil.appendChild(statementsElement, spatialFilterObjectsElement);

        Element recordsElement = this.records.write(document, info.getShapes(), "RECORDS");
        XmlUtil.appendChild(statementsElement, recordsElement);

        String objectname = info.getAlias();
        XmlUtil.setAttribute(statementsElement, "objectname", objectname);

        String objectidcolumn = info.getName();
        XmlUtil.setAttribute(statementsElement, "objectidcolumn", objectidcolumn);

        return statementsElement;
    }
}
