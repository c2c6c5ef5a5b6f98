/*
 * Wraps a single LAYERSMETA child. read turns it into the TableList of a new Table through
 * TableMetaSerializer. write emits the table's list under that name inside the outer element. The
 * outer element itself carries no attributes.
 */
package com.zaltetia.xml;

import com.zaltetia.model.Table;
import com.zaltetia.model.TableList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LayersMetaXmlAdapter extends XmlSerializer<Table> {

    private TableMetaSerializer tableMetaSerializer;

    public LayersMetaXmlAdapter(){

        this.tableMetaSerializer = new TableMetaSerializer();
    }

    @Override
    protected Table read(Element element) throws XmlException {
        if (element == null) {
            return null;
        }
        Table table = new Table();
        Element layersMetaElement = XmlUtil.findChild(element, "LAYERSMETA");
        // Only the LAYERSMETA child is looked at; other children and attributes of the outer
        // element are ignored.
        TableList tableMeta = this.tableMetaSerializer.read(layersMetaElement);
        table.setTableMeta(tableMeta);
        return table;
    }

    @Override
    protected Element write(Document document, Table table, String tagName) throws XmlException {
        if ((table == null) || (tagName == null)) {
            return null;
        }
        Element tableElement = XmlUtil.createNamespacedElement(document, tagName);

        Element layersMetaElement = this.tableMetaSerializer.write(document, table.getTableMeta(), "LAYERSMETA");
        XmlUtil.appendChild(tableElement, layersMetaElement);
        return tableElement;
    }
}
