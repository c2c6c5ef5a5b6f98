/*
 * Turns the XML text of a query response into read-only values: the constructor parses it with
 * EzXmlConverter into a Request2, then either copies the metadata fields on success or keeps the
 * error message and clears the metadata fields on failure. Success depends only on whether the
 * metadata carries an error object. The per-record getters index into the parsed FeatureList, and
 * getResultString serializes the parsed object back to XML. Every exception raised while parsing
 * or reading is rethrown as EzMapServiceApiException carrying just its message.
 */
package com.zaltetia.android.EzMapServiceApi.entity;

import com.zaltetia.model.BaseException;
import com.zaltetia.model.ErrorDetail;
import com.zaltetia.model.Feature2;
import com.zaltetia.model.FeatureList;
import com.zaltetia.model.GeometryColumn;
import com.zaltetia.model.ItemList;
import com.zaltetia.model.Request2;
import com.zaltetia.model.Result;
import com.zaltetia.xml.EzXmlConverter;

/**
 * 查询结果
 *
 */
public class QueryResult {

    // 服务端返回的原始数据的反序列化生成的对象
    private Request2 response;

    // 请求是否成功
    private boolean success;
    // 请求失败的原因
    private String errorMessage;
    // 请求成功时返回的信息
    // 要素名称
    private String objectName;
    // 要素对象ID列名称
    private String objectIdColumn;
    // 空间列名称
    private String spatialColumn;
    // 外接矩形
    private String layerExtensionGeotype;
    // 整图范围
    private String fullExtent;
    // 地理坐标系类型
    private String crs;
    // 记录总数
    private long recordCount;
    // 返回几何对象类型
    private String shapeGeotype;
    // SHAPE
    private String shape;
    // 记录集合
    private FeatureList records;

    /**
     * 构造方法. 根据服务返回的xml文档进行解析，并返回查询结果
     *
     * @param xml
     * @throws EzMapServiceApiException
     */
    public QueryResult(String xml) throws EzMapServiceApiException {
        try {
            // If metadata, meta, source or geometry type are absent, the chained getters below
            // throw a NullPointerException, which the generic clause at the end reports.
            response = new EzXmlConverter().parse(xml);
            Result result = response.getMetadata();
            ErrorDetail error = result.getError();
            // An absent error object alone means success; the response content is not checked
            // further.
            if (error == null) {
                this.success = true;
                this.errorMessage = null;

                Feature2 feature = result.getMeta();
                // Each field takes the value of the getter called here, whatever the field's name
                // suggests.
                objectName = feature.getAlias();
                objectIdColumn = feature.getName();
                GeometryColumn source = feature.getSource();
                spatialColumn = source.getGeometryName();
                layerExtensionGeotype = source.getGeometryType().toString();
                fullExtent = source.getTableName();
                crs = source.getIndexName();

                records = feature.getShapes();
                // Taken from getTotalCount, whereas getRecordCountRetured counts the entries
                // actually held in the list.
                recordCount = records.getTotalCount();
                ItemList filter = feature.getFilter();
                // Only the first filter item is read; with no filter, or an empty one, shape and
                // shapeGeotype stay null.
                if (filter != null && !filter.isEmpty()) {
                    shape = filter.get(0).getName();
                    shapeGeotype = filter.get(0).getShapeType().toString();
                }
            } else {
                this.success = false;
                this.errorMessage = error.getMessage();

                // records is not assigned in this branch and stays null, so the per-record getters
                // throw NullPointerException after a failed request; check isSuccess first.
                objectName = null;
                objectIdColumn = null;
                spatialColumn = null;
                layerExtensionGeotype = null;
                fullExtent = null;
                crs = null;
                recordCount = 0;
                shapeGeotype = null;
                shape = null;
            }
        } catch (BaseException e) {
            throw new EzMapServiceApiException(e.getMessage());
        } catch (Exception e) {
            // Catches everything else, such as the NullPointerException from missing parts,
            // keeping only the message text.
            throw new EzMapServiceApiException(e.getMessage());
        }
    }

    // 查询服务请求结果对应的只读属性
    /**
     * 返回请求是否成功
     *
     * @return
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * 当请求失败时返回请求失败的错误信息
     *
     * @return
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * 要素名称（类似与表名、图层名称）
     *
     * @return
     */
    public String getObjectname() {
        return objectName;
    }

    /**
     * 要素对象ID列名称
     *
     * @return
     */
    public String getObjectidcolumn() {
        return objectIdColumn;
    }

    /**
     * 空间属性列名称（类似shape列名称）
     *
     * @return
     */
    public String getSpatialcolumn() {
        return spatialColumn;
    }

    /**
     * 要素外接矩形
     *
     * @return
     */
    public String getLayerextension_geotype() {
        return layerExtensionGeotype;
    }

    /**
     * 整图范围
     *
     * @return
     */
    public String getFullextent() {
        return fullExtent;
    }

    /**
     * 要素坐标系类型
     *
     * @return
     */
    public String getCrs() {
        return crs;
    }

    /**
     * 要素记录总数
     *
     * @return
     */
    public long getRecordcount() {
        return recordCount;
    }

    /**
     * 返回几何对象类型
     *
     * @return
     */
    public String getShape_geotype() {
        return shapeGeotype;
    }

    /**
     * SHAPE
     *
     * @return
     */
    public String getShape() {
        return shape;
    }

    /**
     * Number of records held in the returned list; valid indexes k run from 0 to this value minus
     * one.
     */
    public int getRecordCountRetured() {
        return records.count();
    }

    /**
     * k selects the record; the result is how many attributes that record has, the valid range for
     * i in the two-index getters below.
     */
    public int getFeatureCount(int k) {
        return records.get(k).getAttributes().size();
    }

    public long getRecordObjectid(int k) {
        return records.get(k).getId();
    }

    public double getRecordCenterx(int k) {
        return records.get(k).getEnvelope().getMinimum() ;
    }

    public double getRecordCentery(int k) {
        return records.get(k).getEnvelope().getMaximum() ;
    }

    public String getRecordDisplayname(int k) {
        return records.get(k).getEnvelope().getCrs() ;
    }

    /**
     * The attribute index comes first and the record index second, e.g. getFeatureName(0, 2) reads
     * the first attribute of the third record.
     */
    public String getFeatureName(int i, int k) {
        return records.get(k).getAttributes().get(i).getAlias();
    }

    public String getFeatureDisplayname(int i, int k) {
        return records.get(k).getAttributes().get(i).getName();
    }

    public String getFeatureValue(int i, int k) {
        return records.get(k).getAttributes().get(i).getString();
    }

    public String getFeatureType(int i, int k) {
        return records.get(k).getAttributes().get(i).getType().toString();
    }

    /**
     * 返回当原始的XDOM对象的XML字符串
     *
     * @return
     */
    public String getResultString() throws EzMapServiceApiException {
        // Re-serializes the parsed Request2 rather than returning the XML string given to the
        // constructor.
        EzXmlConverter converter = new EzXmlConverter();
        try {
            return converter.serialize(response);
        } catch (BaseException e) {
            e.printStackTrace();
            throw new EzMapServiceApiException(e.getMessage());
        }
    }
}
