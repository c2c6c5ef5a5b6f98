package com.zaltetia.xml;

import com.zaltetia.model.Condition;
import com.zaltetia.model.Restriction;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Maps a Restriction. A WHERECLAUSE child holds the condition and the objectname attribute holds
 * the name. QueryXmlAdapter uses it for the LINKTABLE element.
 */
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
        Restriction information = new Restriction();
        // This WHERECLAUSE is the one inside this element, not a sibling clause of the enclosing
        // statement.
        Element whereClauseElement = XmlUtil.findChild(element, "WHERECLAUSE");
        Condition predicate = this.whereClauseSerializer.read(whereClauseElement);
        information.setCondition(predicate);

        String objectName = XmlUtil.getAttributeOrNull(element, "objectname");
        information.setName(objectName);
        return information;
    }

    @Override
    protected Element write(Document document, Restriction restriction, String tagName) throws XmlException {
        if ((restriction == null) || (tagName == null)) {
            return null;
        }
        Element whereClauseEleemnt = XmlUtil.createNamespacedElement(document, tagName);
        // The condition is written as a WHERECLAUSE child, the same name read looks for.
        Element fields = this.whereClauseSerializer.write(document, restriction.getCondition(), "WHERECLAUSE");
        XmlUtil.appendChild(whereClauseEleemnt, fields);

        String objectName = restriction.getName();
        XmlUtil.setAttribute(whereClauseEleemnt, "objectname", objectName);
        return whereClauseEleemnt;
    }
}
