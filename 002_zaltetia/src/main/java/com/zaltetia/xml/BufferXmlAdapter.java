/*
 * Maps a buffer element to a Measure and back. The SHAPE child carries the geometry through
 * GeometryXmlAdapter. The relation, buffersize and bufferunit attributes carry the spatial
 * relation, the buffer distance and its unit.
 */
package com.zaltetia.xml;

import com.zaltetia.model.LengthUnit;
import com.zaltetia.model.Measure;
import com.zaltetia.model.ShapeInfo;
import com.zaltetia.model.SpatialRelation;
import com.zaltetia.util.ValueConverter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BufferXmlAdapter extends XmlSerializer<Measure> {
    /**
     * Converts the SHAPE child. A null geotype text becomes GeometryType.NIL there, not null.
     */
    private GeometryXmlAdapter shape;

    private TypeXmlConverter unit;
    private RelationConverter relation;

    public BufferXmlAdapter() {
        this.shape = new GeometryXmlAdapter();
        this.unit = new TypeXmlConverter();
        this.relation = new RelationConverter();
    }

    @Override
    public Measure read(Element element) throws XmlException {
        if (element == null) {
            return null;
        }
        Measure spatialFilter = new Measure();
        Element shapeElement = XmlUtil.findChild(element, "SHAPE");
        ShapeInfo shapeInfo = this.shape.read(shapeElement);
        spatialFilter.setOptions(shapeInfo);
        String relationStr = XmlUtil.getAttributeOrNull(element, "relation");
        // The relation text goes through RelationConverter both ways.
        SpatialRelation kind = this.relation.parseRelation(relationStr);
        spatialFilter.setKind(kind);
        String bufferSizeStr = XmlUtil.getAttributeOrNull(element, "buffersize");
        // null is the parse fallback, so the Measure value can end up null rather than zero. write
        // then hands that null value to formatDouble.
        Double value = ValueConverter.parseDouble(bufferSizeStr, null);
        spatialFilter.setValue(value);
        String bufferUnitStr = XmlUtil.getAttributeOrNull(element, "bufferunit");
        // A null unit text yields a null LengthUnit. The geometry type is handled differently: a
        // null type name becomes NIL.
        LengthUnit lengthUnit = this.unit.toType(bufferUnitStr);
        spatialFilter.setUnit(lengthUnit);

        return spatialFilter;
    }

    @Override
    protected Element write(Document document, Measure measure, String tagName) throws XmlException {
        if ((measure == null) || (tagName == null)) {
            return null;
        }
        Element bufferElement = XmlUtil.createNamespacedElement(document, tagName);
        //添加SHAPE标签
        Element shapeElement = null;
        // The shape adapter returns null when the Measure has no options, so that null is what
        // appendChild receives.
        shapeElement = this.shape.write(document, measure.getOptions(), "SHAPE");
        XmlUtil.appendChild(bufferElement, shapeElement);
        //添加RELATION属性
        XmlUtil.setAttribute(bufferElement, "relation", this.relation.formatRelation(measure.getKind()));
        //添加BUFFERSIZE属性
        String bufferSizeStr = ValueConverter.formatDouble(measure.getValue());
        XmlUtil.setAttribute(bufferElement, "buffersize", bufferSizeStr);
        //添加BUFFERUNIT属性
        String bufferUnitStr = this.unit.toText(measure.getUnit());
        XmlUtil.setAttribute(bufferElement, "bufferunit", bufferUnitStr);
        return bufferElement;
    }
}
