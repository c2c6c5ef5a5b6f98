/*
 * Maps a SELECT element to a SelectStatement. Five children each go through their own adapter:
 * COLUMNSCLAUSE to a Wildcard, LINKTABLE to a Restriction, WHERECLAUSE to a Condition,
 * SPATIALFILTERS to a MeasureList and ORDERBYCLAUSE to a Label. Seven attributes carry paging, the
 * object name, two flags and numeric settings; all but objectname have a fallback used on read.
 * write emits the same children in the same order and sets all seven attributes.
 */
package com.zaltetia.xml;

import com.zaltetia.model.Label;
import com.zaltetia.model.MeasureList;
import com.zaltetia.model.Condition;
import com.zaltetia.model.Restriction;
import com.zaltetia.model.SelectStatement;
import com.zaltetia.model.Wildcard;
import com.zaltetia.util.ValueConverter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class QueryXmlAdapter extends XmlSerializer<SelectStatement> {
    /**
     * These fields have package access, so other classes in com.zaltetia.xml can reach or replace
     * these adapters.
     */
    ValueSerializer columnsClauseSerializer;
    /**
     * LINKTABLE uses the restriction format: a WHERECLAUSE child plus an objectname attribute.
     */
    WhereClauseXmlAdapter linkTableAdapter;
    WhereClauseSerializer whereClauseSerializer;
    SpatialFilterXmlCodec spatialFilterCodec;
    ExtensionXmlAdapter orderByAdapter;

    public QueryXmlAdapter() {
        this.columnsClauseSerializer = new ValueSerializer();
        this.linkTableAdapter = new WhereClauseXmlAdapter();
        this.whereClauseSerializer = new WhereClauseSerializer();
        this.spatialFilterCodec = new SpatialFilterXmlCodec();
        this.orderByAdapter = new ExtensionXmlAdapter();

    }

    @Override
    protected SelectStatement read(Element element) throws XmlException {
        if (element == null) {
            return null;
        }
        SelectStatement query = new SelectStatement();
        Element columnsClauseElement = XmlUtil.findChild(element, "COLUMNSCLAUSE");
        Wildcard values = this.columnsClauseSerializer.read(columnsClauseElement);
        query.setValues(values);

        Element linkTableElement = XmlUtil.findChild(element, "LINKTABLE");
        Restriction linkTable = this.linkTableAdapter.read(linkTableElement);
        // The link table Restriction is stored with setMessage and written back from getMessage.
        query.setMessage(linkTable);

        Element whereClauseElement = XmlUtil.findChild(element, "WHERECLAUSE");
        Condition predicate = this.whereClauseSerializer.read(whereClauseElement);
        query.setWhereClause(predicate);

        Element spatialFiltersElement = XmlUtil.findChild(element, "SPATIALFILTERS");
        // SPATIALFILTERS is mapped to a MeasureList by SpatialFilterXmlCodec.
        MeasureList spatialFilter = this.spatialFilterCodec.read(spatialFiltersElement);
        query.setBufferSpec(spatialFilter);

        Element orderByClauseElement = XmlUtil.findChild(element, "ORDERBYCLAUSE");
        Label label = this.orderByAdapter.read(orderByClauseElement);
        query.setLabel(label);

        String beginrecord = XmlUtil.getAttributeOrNull(element, "beginrecord");
        // beginrecord falls back to 0 and featurelimit to Long.MAX_VALUE. A SELECT without them
        // therefore reads as offset 0 with the largest limit a long allows, and write then sets
        // both explicitly, so featurelimit holds formatLong(Long.MAX_VALUE).
        long offset = ValueConverter.parseLong(beginrecord, Long.valueOf(0L)).longValue();
        query.setOffset(offset);

        String featurelimit = XmlUtil.getAttributeOrNull(element, "featurelimit");
        long limit = ValueConverter.parseLong(featurelimit, Long.valueOf(Long.MAX_VALUE)).longValue();
        query.setLimit(limit);

        String objectname = XmlUtil.getAttributeOrNull(element, "objectname");
        query.setObjectName(objectname);

        String alwaysreturnshape = XmlUtil.getAttributeOrNull(element, "alwaysreturnshape");
        // alwaysreturnshape is stored with setOrdered and solverecordcount with setDistinct. Both
        // fall back to true, so an absent attribute leaves them on.
        boolean alwaysReturnShape = ValueConverter.parseBoolean(alwaysreturnshape, Boolean.valueOf(true)).booleanValue();
        query.setOrdered(alwaysReturnShape);

        String solverecordcount = XmlUtil.getAttributeOrNull(element, "solverecordcount");
        boolean solveRecordCount = ValueConverter.parseBoolean(solverecordcount, Boolean.valueOf(true)).booleanValue();
        query.setDistinct(solveRecordCount);

        String precision = XmlUtil.getAttributeOrNull(element, "precision");
        // precision falls back to 12 and distancetolerance to 0.0. Each parse result is unboxed at
        // once, so these fallbacks must stay non-null.
        int precisionValue = ValueConverter.parseInteger(precision, Integer.valueOf(12)).intValue();
        query.setPrecision(precisionValue);

        String distanceTolerance = XmlUtil.getAttributeOrNull(element, "distancetolerance");
        double tolerance = ValueConverter.parseDouble(distanceTolerance, Double.valueOf(0.0D)).doubleValue();
        query.setTolerance(tolerance);
        return query;
    }

    @Override
    protected Element write(Document document, SelectStatement query, String tagName) throws XmlException {
        if ((query == null) || (tagName == null)) {
            return null;
        }
        Element statementsElement = XmlUtil.createNamespacedElement(document, tagName);

        // Children are written COLUMNSCLAUSE, LINKTABLE, WHERECLAUSE, SPATIALFILTERS,
        // ORDERBYCLAUSE; read finds each by name.
        Element columnsClauseElement = this.columnsClauseSerializer.write(document, query.getValues(), "COLUMNSCLAUSE");
        XmlUtil.appendChild(statementsElement, columnsClauseElement);

        Element linkTableElement = this.linkTableAdapter.write(document, query.getMessage(), "LINKTABLE");
        XmlUtil.appendChild(statementsElement, linkTableElement);

        Element whereClauseElement = this.whereClauseSerializer.write(document, query.getWhereClause(), "WHERECLAUSE");
        XmlUtil.appendChild(statementsElement, whereClauseElement);

        Element spatialFiltersElement = this.spatialFilterCodec.write(document, query.getBufferSpec(), "SPATIALFILTERS");
        XmlUtil.appendChild(statementsElement, spatialFiltersElement);

        Element orderByClauseElement = this.orderByAdapter.write(document, query.getLabel(), "ORDERBYCLAUSE");
        XmlUtil.appendChild(statementsElement, orderByClauseElement);

        // Offset and limit are primitives, boxed only to reach formatLong. They are always
        // written, even when they equal the read fallbacks.
        String beginrecord = ValueConverter.formatLong(Long.valueOf(query.getOffset()));
        XmlUtil.setAttribute(statementsElement, "beginrecord", beginrecord);

        String featurelimit = ValueConverter.formatLong(Long.valueOf(query.getLimit()));
        XmlUtil.setAttribute(statementsElement, "featurelimit", featurelimit);

        String objectname = query.getObjectName();
        XmlUtil.setAttribute(statementsElement, "objectname", objectname);

        // isOrdered feeds alwaysreturnshape and isDistinct feeds solverecordcount, mirroring the
        // setters used by read.
        Boolean alwaysReturnShape = Boolean.valueOf(query.isOrdered());
        String alwaysreturnshape = ValueConverter.formatBoolean(alwaysReturnShape);
        XmlUtil.setAttribute(statementsElement, "alwaysreturnshape", alwaysreturnshape);

        Boolean solveRecordCount = Boolean.valueOf(query.isDistinct());
        String solverecordcount = ValueConverter.formatBoolean(solveRecordCount);
        XmlUtil.setAttribute(statementsElement, "solverecordcount", solverecordcount);

        int precision = query.getPrecision();
        String precisionValue = ValueConverter.formatInteger(Integer.valueOf(precision));
        XmlUtil.setAttribute(statementsElement, "precision", precisionValue);

        double distanceTolerance = query.getTolerance();
        String tolerance = ValueConverter.formatDouble(Double.valueOf(distanceTolerance));
        XmlUtil.setAttribute(statementsElement, "distancetolerance", tolerance);

        return statementsElement;
    }
}
