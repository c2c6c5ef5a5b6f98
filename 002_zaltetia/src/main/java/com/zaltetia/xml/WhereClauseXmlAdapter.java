/*
 * Maps an element holding a WHERECLAUSE child and an objectname attribute to a Restriction and
 * back. QueryXmlAdapter uses it for LINKTABLE. The condition itself is handled by
 * WhereClauseSerializer, the same class that handles the WHERECLAUSE of SELECT and UPDATE.
 */
package com.zaltetia.xml;

import com.zaltetia.model.Condition;
import com.zaltetia.model.Restriction;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WhereClauseXmlAdapter extends XmlSerializer<Restriction> {

    private WhereClauseSerializer whereClauseSerializer;


    public WhereClauseXmlAdapter() {
        this.whereClauseSerializer = new WhereClauseSerializer();
    }

    @Override
    protected Restriction read(Element element) throws XmlException {
        if (element == null) {
            return null;
        }
        Restriction restriction = new Restriction();
        Element whereClauseElement = XmlUtil.findChild(element, "WHERECLAUSE");
        Condition predicate = this.whereClauseSerializer.read(whereClauseElement);
        restriction.setCondition(predicate);

        // objectname is stored with setName and written from getName. No other attribute is read,
        // so any extra ones are not carried into the Restriction.
        String objectName = XmlUtil.getAttributeOrNull(element, "objectname");
        restriction.setName(objectName);
        return restriction;
    }

    @Override
    protected Element write(Document document, Restriction restriction, String tagName) throws XmlException {
        if ((restriction == null) || (tagName == null)) {
            return null;
        }
        Element restrictionElement = XmlUtil.createNamespacedElement(document, tagName);
        Element whereClauseElement = this.whereClauseSerializer.write(document, restriction.getCondition(), "WHERECLAUSE");
        XmlUtil.appendChild(restrictionElement, whereClauseElement);

        String objectName = restriction.getName();
        XmlUtil.setAttribute(restrictionElement, "objectname", objectName);
        return restrictionElement;
    }
}
