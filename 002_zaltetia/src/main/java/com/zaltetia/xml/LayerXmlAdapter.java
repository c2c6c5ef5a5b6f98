/*
 * Maps a layer description element onto a GeometryColumn through four attributes and no children.
 * fullextent fills the table name, spatialcolumn the geometry name and crs the index name. write
 * takes each of these back from the same property. geotype goes through GeoTypeXmlConverter.
 */
package com.zaltetia.xml;

import com.zaltetia.model.GeometryColumn;
import com.zaltetia.model.GeometryType;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LayerXmlAdapter extends XmlSerializer<GeometryColumn> {

    private GeoTypeXmlConverter geoTypeConverter;


    public LayerXmlAdapter() {
        this.geoTypeConverter = new GeoTypeXmlConverter();

    }

    @Override
    protected GeometryColumn read(Element element) throws XmlException {
        if (element == null) {
            return null;
        }
        GeometryColumn geometryColumn = new GeometryColumn();
        String attributeValue = XmlUtil.getAttributeOrNull(element, "fullextent");
        geometryColumn.setTableName(attributeValue);

        attributeValue = XmlUtil.getAttributeOrNull(element, "spatialcolumn");
        geometryColumn.setGeometryName(attributeValue);

        attributeValue = XmlUtil.getAttributeOrNull(element, "crs");
        geometryColumn.setIndexName(attributeValue);

        String geoTypeStr = XmlUtil.getAttributeOrNull(element, "geotype");
        // A null geotype text becomes GeometryType.NIL rather than null, so a column read from an
        // element without that text holds NIL.
        GeometryType geometryType = this.geoTypeConverter.toGeoType(geoTypeStr);
        geometryColumn.setGeometryType(geometryType);

        return geometryColumn;
    }

    @Override
    protected Element write(Document document, GeometryColumn geometryColumn, String tagName) throws XmlException {
        if ((geometryColumn == null) || (tagName == null)) {
            return null;
        }
        // Attributes are set straight from the getters with no checks, so whatever the
        // GeometryColumn holds is written.
        Element layerElement = XmlUtil.createNamespacedElement(document, tagName);
        String attributeValue = geometryColumn.getTableName();
        XmlUtil.setAttribute(layerElement, "fullextent", attributeValue);

        attributeValue = geometryColumn.getGeometryName();
        XmlUtil.setAttribute(layerElement, "spatialcolumn", attributeValue);

        attributeValue = geometryColumn.getIndexName();
        XmlUtil.setAttribute(layerElement, "crs", attributeValue);

        GeometryType geometryType = geometryColumn.getGeometryType();
        String geoTypeStr = this.geoTypeConverter.toText(geometryType);
        XmlUtil.setAttribute(layerElement, "geotype", geoTypeStr);

        return layerElement;
    }
}
