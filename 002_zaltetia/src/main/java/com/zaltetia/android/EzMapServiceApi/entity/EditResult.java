/*
 * Parses the server's reply to an edit and exposes its outcome. The constructor parses the XML
 * once, marks failure when the metadata carries an error, and otherwise copies the layer name, id
 * column, count and first feature id from the returned metadata. The getters only read these
 * fields, and getResultString serializes the parsed document again.
 */
package com.zaltetia.android.EzMapServiceApi.entity;

import com.zaltetia.model.ErrorDetail;
import com.zaltetia.model.FeatureList;
import com.zaltetia.xml.EzXmlConverter;
import com.zaltetia.model.Feature2;
import com.zaltetia.model.Request2;
import com.zaltetia.model.BaseException;
import com.zaltetia.model.Result;

public class EditResult {
    private boolean success;
    private String errorMessage;

    //该次编辑要素的信息
    private String objectName;
    private String objectIdColumn;
    private long recordCount;
    private long recordObjectId;
    private Request2 document;

    public EditResult(String resultXml) throws EzMapServiceApiException {
        try {
            EzXmlConverter converter = new EzXmlConverter();
            // Any exception from parsing or from a missing metadata node is converted to
            // EzMapServiceApiException below, so construction either completes or throws.
            document = converter.parse(resultXml);

            Result result = document.getMetadata();
            ErrorDetail error = result.getError();

            if (error != null) {
                success = false;
                // On error the other fields keep their defaults: null names and a zero count and
                // id.
                errorMessage = error.getMessage();
            } else {
                success = true;
                errorMessage = null;

                /**
                 * 获取该次编辑结果的要素内容信息
                 */
                Feature2 meta = result.getMeta();
                if (meta != null) {
                    // The meta name is the id column and its alias the layer name.
                    objectIdColumn = meta.getName();
                    objectName = meta.getAlias();

                    FeatureList featureList = meta.getShapes();
                    recordCount = featureList.getTotalCount();
                    // Example: returned shapes with ids 57 and 58 give recordObjectId 57; no
                    // shapes give 0, which is also the value when meta is absent.
                    recordObjectId = featureList.isEmpty() ? 0 : featureList.get(0).getId();
                } else {
                    this.objectIdColumn = null;
                    this.objectName = null;
                    this.recordCount = 0;
                    this.recordObjectId = 0;
                }

            }
        } catch (BaseException e) {
            throw new EzMapServiceApiException(e.getMessage());
        } catch (Exception e) {
            throw new EzMapServiceApiException(e.getMessage());
        }
    }

    /**
     * 返回返回结果的XML字符串
     */
    public String getResultString() throws EzMapServiceApiException {
        EzXmlConverter ezXml = new EzXmlConverter();

        try {
            // Output comes from the parsed document, not from the original response text.
            return ezXml.serialize(document);
        } catch (BaseException e) {
            e.printStackTrace();
            throw new EzMapServiceApiException(e.getMessage());
        }
    }

    //判断当前请求是否是请求成功的
    public boolean isSuccess() {
        return success;
    }

    //获取错误信息
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * 获取 要素所在专题图的名称
     */
    public String getObjectname() {
        return objectName;
    }

    /**
     * 获取 要素的 Object_Id 列名
     */
    public String getObjectidcolumn() {
        return objectIdColumn;
    }

    /**
     * 获取 更新成功的要素总数
     */
    public long getRecordcount() {
        return recordCount;
    }

    /**
     * 获取 更新成功的要素Object_Id
     * （若有多个，则只返回第一个）
     */
    public long getRecordObjectid() {
        return recordObjectId;
    }

}
