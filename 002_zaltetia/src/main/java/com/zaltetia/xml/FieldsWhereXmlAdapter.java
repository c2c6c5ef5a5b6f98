/*
 * Maps a statement that carries a field list, a where clause and a target object name, held in an
 * UpdateCommand. StatementsXmlAdapter uses it for UPDATE elements. The FIELDS child goes through
 * FieldListSerializer and the WHERECLAUSE child through WhereClauseSerializer. objectname becomes
 * the table name.
 */
package com.zaltetia.xml;

import com.zaltetia.model.UpdateCommand;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FieldsWhereXmlAdapter extends XmlSerializer<UpdateCommand> {

    /**
     * FeatureXmlAdapter uses the same FieldListSerializer type for FIELDS, so records and updates
     * share one field format.
     */
    private FieldListSerializer fields;
    private WhereClauseSerializer whereClause;

    public FieldsWhereXmlAdapter(){
        this.fields = new FieldListSerializer();
        this.whereClause = new WhereClauseSerializer();
    }

    @Override
    public UpdateCommand read(Element element) throws XmlException {
        if (element == null) {
            return null;
        }
        UpdateCommand updateCommand = new UpdateCommand();
        Element fieldsElement = XmlUtil.findChild(element, "FIELDS");
        Element whereClauseElement = XmlUtil.findChild(element, "WHERECLAUSE");
        updateCommand.setAttributes(this.fields.read(fieldsElement));
        updateCommand.setCondition(this.whereClause.read(whereClauseElement));
        String str = XmlUtil.getAttributeOrNull(element, "objectname");
        updateCommand.setTableName(str);
        return updateCommand;
    }

    @Override
    protected Element write(Document document, UpdateCommand updateCommand, String tagName) throws XmlException {
        if ((updateCommand == null) || (tagName == null)) {
            return null;
        }
        Element updateElement = XmlUtil.createNamespacedElement(document, tagName);
        // Written order is FIELDS, then WHERECLAUSE, then the objectname attribute. read looks the
        // children up by name.
        Element fieldsElement = this.fields.write(document, updateCommand.getAttributes(), "FIELDS");
        XmlUtil.appendChild(updateElement, fieldsElement);
        Element whereClauseElement = this.whereClause.write(document, updateCommand.getCondition(), "WHERECLAUSE");
        XmlUtil.appendChild(updateElement, whereClauseElement);
        XmlUtil.setAttribute(updateElement, "objectname", updateCommand.getTableName());
        return updateElement;
    }
}
