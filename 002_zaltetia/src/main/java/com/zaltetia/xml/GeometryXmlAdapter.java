/*
 * Maps a geometry element to a ShapeInfo. The element's text content is the shape data, stored as
 * the ShapeInfo name, and its geotype attribute gives the GeometryType. BufferXmlAdapter uses it
 * for SHAPE elements.
 */
package com.zaltetia.xml;

import com.zaltetia.model.GeometryType;
import com.zaltetia.model.ShapeInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GeometryXmlAdapter extends XmlSerializer<ShapeInfo> {

    private GeoTypeXmlConverter geoTypeConverter;

    public GeometryXmlAdapter() {
        this.geoTypeConverter = new GeoTypeXmlConverter();
    }

    @Override
    public ShapeInfo read(Element element) throws XmlException {
        if (element == null) {
            return null;
        }
        ShapeInfo shapeInfo = new ShapeInfo();
        String shapeData = XmlUtil.getText(element);
        shapeInfo.setName(shapeData);

        String shapeTypeStr = XmlUtil.getAttributeOrNull(element, "geotype");
        // A null geotype text becomes GeometryType.NIL, so the shape type read here is not null in
        // that case. write then sets NIL's own name as the geotype text.
        GeometryType shapeType = this.geoTypeConverter.toGeoType(shapeTypeStr);
        shapeInfo.setShapeType(shapeType);
        return shapeInfo;
    }

    @Override
    protected Element write(Document document, ShapeInfo shapeInfo, String tagName) throws XmlException {
        if ((shapeInfo == null) || (tagName == null)) {
            return null;
        }
        Element geomElement = XmlUtil.createNamespacedElement(document, tagName);
        String shapeData = shapeInfo.getName();
        XmlUtil.setText(geomElement, shapeData);

        GeometryType shapeType = shapeInfo.getShapeType();
        String shapeTextStr = this.geoTypeConverter.toText(shapeType);
        XmlUtil.setAttribute(geomElement, "geotype", shapeTextStr);
        return geomElement;
    }
}
