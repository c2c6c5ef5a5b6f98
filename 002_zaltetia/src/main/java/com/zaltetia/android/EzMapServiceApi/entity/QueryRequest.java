/*
 * Holds the settings of one map feature query and serializes them into request XML. Setters only
 * store values; getRequestString reads them all at once and builds an envelope whose single select
 * command carries paging, layer, columns, condition and optional link-table, spatial and ordering
 * nodes. Spatial filtering comes from either the list built by addSpatialFilter or the single
 * filter layer, never both. Extras are stored separately and do not enter the XML.
 */
package com.zaltetia.android.EzMapServiceApi.entity;

import com.zaltetia.model.GeometryType;
import com.zaltetia.model.Restriction;
import com.zaltetia.model.LengthUnit;
import com.zaltetia.model.Request;
import com.zaltetia.model.Wildcard;
import com.zaltetia.xml.EzXmlConverter;
import com.zaltetia.model.MeasureList;
import com.zaltetia.model.Scale;
import com.zaltetia.model.CommandBatch;
import com.zaltetia.model.TrueCondition;
import com.zaltetia.model.Measure;
import com.zaltetia.model.Condition;
import com.zaltetia.model.Label;
import com.zaltetia.model.Request2;
import com.zaltetia.model.SpatialRelation;
import com.zaltetia.model.SelectStatement;
import com.zaltetia.model.ShapeInfo;
import com.zaltetia.model.BaseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QueryRequest {
    /**
     * Defaults: ten records starting at offset 0, so without setters the first ten matches are
     * requested.
     */
    private long featureLimit = 10;
    private long beginRecord = 0;

    /**
     * 地图图层名称
     */
    private String objectName = null;
    private boolean alwaysReturnShape = false;
    /**
     * alwaysReturnShape is written with setOrdered and solveRecordCount with setDistinct in
     * getRequestString.
     */
    private boolean solveRecordCount = true;

    /**
     * 查询请求的空间精度
     */
    private int precision = 12;
    private double distanceTolerance = 0.00;
    private String columnClause = "*";
    /**
     * The empty default is still written as a condition; whereClause is never skipped the way the
     * link table and order by are.
     */
    private String whereClause = "";

    /**
     * 关联表动态SQL查询
     */
    private String linkTableObjectName = null;
    /**
     * Used only when linkTableObjectName is set; a null value still attaches a Condition with null
     * text.
     */
    private String linkTableWhereClause = null;

    /**
     * 查询中的空间过滤器
     */
    private ArrayList<Map<String, String>> spatialFilters;
    private String spatialFilterLayerObjectName = null;
    private String spatialFilterLayerRelation = null;
    /**
     * These three take effect only when no addSpatialFilter entry exists and both the object name
     * and relation are non-null.
     */
    private String spatialFilterLayerWhereClause = null;
    private String orderByClause = null;

    /**
     * 自定义的扩展属性
     */
    private Map<String, Object> extras;

    /**
     * 空间过滤器（spatialFilters）中的专用键值
     * "relation" ----对应 SpatialRelation
     * "buffersize" ----对应 Double
     * "bufferunit" ----对应 LengthUnit
     * "geotype" ----对应 GeometryType
     * "shape" ----对应 String
     */
    private static final String KEY_RELATION = "relation";
    /**
     * Buffer sizes are kept as text in the filter maps and parsed back to double when the XML is
     * built.
     */
    private static final String KEY_BUFFER_SIZE = "buffersize";
    private static final String KEY_BUFFER_UNIT = "bufferunit";
    private static final String KEY_GEO_TYPE = "geotype";
    private static final String KEY_SHAPE = "shape";

    public QueryRequest() {
        // Only the filter list is created here; extras stays null until addExtra.
        spatialFilters = new ArrayList<Map<String, String>>();
    }

    public String getRequestString() throws EzMapServiceApiException {
        EzXmlConverter converter = new EzXmlConverter();

        //生成基础模板
        Request2 request = converter.newEnvelope();

        //处理真实查询信息
        try {
            Request execute = new Request();
            request.setExecute(execute);

            //生成commands标签
            CommandBatch commands = new CommandBatch();
            execute.setCommands(commands);

            //构造select内层
            SelectStatement select = new SelectStatement();
            // Example with defaults: limit 10, offset 0, precision 12, tolerance 0.0, columns "*"
            // and condition "" are all written even if no setter was called.
            select.setLimit(this.featureLimit);
            select.setOffset(this.beginRecord);
            select.setObjectName(this.objectName);
            select.setOrdered(this.alwaysReturnShape);
            select.setDistinct(this.solveRecordCount);
            select.setPrecision(this.precision);
            select.setTolerance(this.distanceTolerance);
            commands.setSelect(select);

            //通配符信息
            select.setValues(new Wildcard(this.columnClause));

            //条件节点
            TrueCondition trueCondition = new TrueCondition();
            trueCondition.setCondition(this.whereClause);
            select.setWhereClause(trueCondition);

            //restriction相关
            if (this.linkTableObjectName != null) {
                Restriction restriction = new Restriction();
                restriction.setName(this.linkTableObjectName);

                Condition restrictionWhereClause = new Condition();
                restrictionWhereClause.setCondition(this.linkTableWhereClause);
                restriction.setCondition(restrictionWhereClause);

                select.setMessage(restriction);
            }

            //measure相关
            if (!this.spatialFilters.isEmpty()) {
                // Any entry in spatialFilters wins; the filter-layer settings are then ignored
                // even if complete.
                MeasureList measureList = new MeasureList();

                Measure measure = null;
                ShapeInfo shapeInfo = null;

                for (int i = 0; i < this.spatialFilters.size(); i++) {
                    measure = new Measure();
                    // Each entry becomes one Measure whose kind, unit and shape type are converted
                    // from their stored text here, not in addSpatialFilter.
                    measure.setKind(SpatialRelation.fromString(this.spatialFilters.get(i).get(KEY_RELATION)));

                    //缓冲距离无法解析时使用默认值
                    try {
                        // Example: addSpatialFilter with buffersize 50 stored "50.0", which parses
                        // back to 50.0; text that does not parse as a double gives 0.01 instead.
                        measure.setValue(Double.valueOf(Double.parseDouble(this.spatialFilters.get(i).get(KEY_BUFFER_SIZE))));
                    } catch (NumberFormatException e) {
                        measure.setValue(Double.valueOf(0.01));
                    }
                    measure.setUnit(LengthUnit.fromName(this.spatialFilters.get(i).get(KEY_BUFFER_UNIT)));

                    shapeInfo = new ShapeInfo();
                    shapeInfo.setShapeType(GeometryType.fromName(this.spatialFilters.get(i).get(KEY_GEO_TYPE)));
                    // The shape text is passed through unchanged as the ShapeInfo name.
                    shapeInfo.setName(this.spatialFilters.get(i).get(KEY_SHAPE));
                    measure.setOptions(shapeInfo);

                    measureList.add(measure);
                }

                //设置过滤节点
                select.setBufferSpec(measureList);

            } else if (this.spatialFilterLayerRelation != null && this.spatialFilterLayerObjectName != null) {
                MeasureList measureList = new MeasureList();

                Scale scale = new Scale();
                scale.setName(this.spatialFilterLayerObjectName);
                // The layer relation text is converted with the same SpatialRelation.fromString
                // used for list filters.
                scale.setStyle(SpatialRelation.fromString(this.spatialFilterLayerRelation));

                Condition condition = new Condition();
                // A null layer where clause is passed through as the condition text.
                condition.setCondition(this.spatialFilterLayerWhereClause);
                scale.setCondition(condition);

                measureList.setScale(scale);

                //设置过滤节点
                select.setBufferSpec(measureList);

            }

            //orderby相关
            if (this.orderByClause != null) {
                // Ordering is added only when a clause was set; otherwise no Label node is
                // written.
                select.setLabel(new Label(this.orderByClause));
            }

            return converter.serialize(request);
        } catch (BaseException e) {
            e.printStackTrace();
            // Both catches print the stack and rethrow with only the message, so callers see one
            // exception type.
            throw new EzMapServiceApiException(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            throw new EzMapServiceApiException(e.getMessage());
        }
    }

    /**
     * 设置 要返回的记录数
     */
    public void setFeaturelimit(long num) {
        this.featureLimit = num;
    }

    /**
     * 设置 起始返回记录的位置
     */
    public void setBeginrecord(long num) {
        this.beginRecord = num;
    }

    /**
     * 设置 当前地图专题图名称
     */
    public void setObjectname(String arg) {
        this.objectName = arg;
    }

    /**
     * 设置 是否总是返回图形
     */
    public void setAlwaysreturnshape(boolean arg) {
        this.alwaysReturnShape = arg;
    }

    /**
     * 设置 是否返回总数
     */
    public void setSolverecordcount(boolean arg) {
        this.solveRecordCount = arg;
    }

    /**
     * 设置 空间精度
     */
    public void setPrecision(int num) {
        this.precision = num;
    }

    /**
     * 设置 空间过滤中，距离的容忍值
     */
    public void setDistancetolerance(double tolerance) {
        this.distanceTolerance = tolerance;
    }

    /**
     * 设置 Colum（选择字段）
     */
    public void setColumnClause(String arg) {
        this.columnClause = arg;
    }

    /**
     * 设置 Where（条件字段）
     */
    public void setWhereclause(String arg) {
        // Replaces the empty default; passing null here makes the condition text null.
        this.whereClause = arg;
    }

    public void setLinkTable_objectname(String arg) {
        this.linkTableObjectName = arg;
    }

    public void setLinkTable_whereclause(String arg) {
        this.linkTableWhereClause = arg;
    }

    /**
     * Each call appends one filter; several calls give several Measure nodes in call order.
     */
    public void addSpatialFilter(String relation, double buffersize,
                                 String bufferunit, String geotype, String shape) {
        try {
            Map<String, String> spatialFilter = new HashMap<String, String>();
            spatialFilter.put(KEY_RELATION, relation);
            // Double.toString gives forms such as "50.0" or "1.0E-4", which Double.parseDouble
            // reads back exactly.
            spatialFilter.put(KEY_BUFFER_SIZE, Double.toString(buffersize));
            spatialFilter.put(KEY_BUFFER_UNIT, bufferunit);
            spatialFilter.put(KEY_GEO_TYPE, geotype);
            spatialFilter.put(KEY_SHAPE, shape);

            spatialFilters.add(spatialFilter);
        } catch (Exception e) {

        }
    }

    public void setSpatialFilterLayer_objectname(String arg) {
        this.spatialFilterLayerObjectName = arg;
    }

    public void setSpatialFilterLayer_relation(String arg) {
        this.spatialFilterLayerRelation = arg;
    }

    public void setSpatialFilterLayer_whereclause(String arg) {
        this.spatialFilterLayerWhereClause = arg;
    }

    public void setOrderByClause(String arg) {
        this.orderByClause = arg;
    }

    /**
     * 设置自定义的扩展属性
     *
     * @param key   :当数据中含有该键值则新Value替代原Value
     * @param value : 对应直接的值
     */
    public void addExtra(String key, Object value) {
        // Created lazily; a repeated key overwrites the earlier value, and HashMap accepts a null
        // key or value.
        if (extras == null) {
            extras = new HashMap<String, Object>();
        }

        try {
            extras.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据键值映射相应的值
     *
     * @return : 若发生异常则返回null
     */
    public Object getExtra(String key) {
        try {
            // Before any addExtra call extras is null, so the lookup throws NullPointerException,
            // which is caught and gives null, the same as a missing key.
            return extras.get(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
