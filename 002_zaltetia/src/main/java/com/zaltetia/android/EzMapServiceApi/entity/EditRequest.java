/*
 * Collects one edit of a map layer and serializes it to request XML. Callers set the layer with
 * setObjectname, pick an operation with setOperatetype, and add attribute values with addField or
 * a condition with setWhereclause, in any order before getRequestString. getRequestString then
 * dispatches to one builder per operation; each builds the same envelope, request and
 * command-batch nesting and places an insert, update or delete command inside. A failure while
 * building is rethrown as EzMapServiceApiException carrying only the original message.
 */
package com.zaltetia.android.EzMapServiceApi.entity;

import com.zaltetia.model.AttributeList;
import com.zaltetia.model.Attribute;
import com.zaltetia.model.Request;
import com.zaltetia.xml.EzXmlConverter;
import com.zaltetia.model.UpdateCommand;
import com.zaltetia.model.InsertCommand;
import com.zaltetia.model.CommandBatch;
import com.zaltetia.model.Condition;
import com.zaltetia.model.FieldType;
import com.zaltetia.model.DeleteStatement;
import com.zaltetia.model.Request2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EditRequest {
    /**
     * Has no default; getRequestString switches on it, so it must be set before that call or the
     * switch throws NullPointerException.
     */
    OPERATETYPE operateType;

    /**
     * 属性分隔符常量定义，注意 请勿轻易修改该值
     */
    private final String KEY_NAME = "name";
    /**
     * These four strings are the map keys written by addField and read back by the insert and
     * update builders, so both sides must use the same constants.
     */
    private final String KEY_DISPLAYNAME = "displayname";
    private final String KEY_VALUE = "value";
    private final String KEY_TYPE = "type";
    /**
     * 要素所在专题图的名称
     * 如 egis.g_roadseg 道路图层
     */
    private String objectName = null;
    /**
     * 条件动态语句
     * 当编辑类型不等于OPT_INSERT时起作用
     */
    private String whereClause = null;
    /**
     * 包含的要素属性内容
     * ArrayList内部的元素是一个Map，包含kv键值对构成要素属性
     */
    private ArrayList<Map<String, String>> fields;

    /**
     * 构造函数：默认初始化属性集合
     */
    public EditRequest() {
        // Starts empty, so an insert or update with no addField calls yields an attribute list
        // with no entries.
        fields = new ArrayList<Map<String, String>>();
    }

    /**
     * 添加要素属性（新插入和更新时需要）
     *
     * @param alias       : 要素属性的别名（建议为所在图层的别名）
     * @param displayname : 要素属性的名称（建议为所在图层的字段中文名）
     * @param value       : 要素属性的值（null或者为""表示空）
     * @param type        : 要素属性的类型
     */
    public void addField(String alias, String displayname, String value, String type) {
        try {
            // Each call adds a new map, so adding the same field name twice puts two attributes in
            // the request, in call order.
            Map<String, String> field = new HashMap<String, String>();

            //添加要素属性信息
            field.put(KEY_NAME, alias);
            // The alias argument is stored under the name key and ends up as the attribute alias,
            // while displayname becomes the attribute name.
            field.put(KEY_DISPLAYNAME, displayname);
            field.put(KEY_VALUE, value);
            field.put(KEY_TYPE, type);

            fields.add(field);
        } catch (Exception e) {
        }
    }

    /**
     * 设置要素所在专题图服务名称
     *
     * @param name : 专题图名称
     */
    public void setObjectname(String name) {
        objectName = name;
    }

    /**
     * 设置where动态语句
     * <p/>
     * insert情况下可忽略改条件
     *
     * @param where 编辑条件 ("egis_id < 100")
     */
    public void setWhereclause(String where) {
        // Used by update and delete; insert ignores it.
        whereClause = where;
    }

    /**
     * 设置该次编辑操作的类型
     *
     * @param operatetype : 传参类型（只能是该类中的枚举类型）
     */
    public void setOperatetype(OPERATETYPE operatetype) {
        this.operateType = operatetype;
    }

    /**
     * 拼接请求的字符串
     *
     * @return : 返回索要发送XML
     * @throws EzMapServiceApiException
     */
    public String getRequestString() throws EzMapServiceApiException {
        // Example: with OPT_DELETE, objectName "egis.g_roadseg" and whereclause "egis_id < 100",
        // only buildDeleteRequest runs and the fields list is not read.
        switch (operateType) {
            case OPT_INSERT:
                return buildInsertRequest();
            case OPT_UPDATE:
                return buildUpdateRequest();
            case OPT_DELETE:
                return buildDeleteRequest();
            default:
                break;

        }

        return null;
    }

    /**
     * 构造 新插入要素的编辑请求XML
     *
     * @return : 以String类型返回请求编辑内容
     * @throws EzMapServiceApiException
     */
    private String buildInsertRequest() throws EzMapServiceApiException {
        //当前默认生成XML的方式构建请求
        try {
            EzXmlConverter ezXml = new EzXmlConverter();

            // The converter supplies the outer envelope; the Request and CommandBatch created next
            // are nested into it before serialize, so the output holds everything attached to req.
            Request2 req = ezXml.newEnvelope();
            Request cmd = new Request();
            req.setExecute(cmd);

            //命令集合
            CommandBatch batch = new CommandBatch();
            cmd.setCommands(batch);

            InsertCommand insert = new InsertCommand();
            batch.setInsert(insert);

            //设置当前插入的图层名
            insert.setTableName(objectName);

            AttributeList attrs = new AttributeList();

            //添加属性域信息
            if (fields != null) {
                // Each stored map becomes one Attribute; a value that was null in addField is
                // passed on as null.
                for (int i = 0; i < fields.size(); i++) {
                    //当前拼装的属性域来源于当前图层
                    Attribute attr = new Attribute();

                    //添加属性表中的别名，属性表中的字段名，属性表中值
                    attr.setAlias(fields.get(i).get(KEY_NAME));
                    attr.setName(fields.get(i).get(KEY_DISPLAYNAME));
                    attr.setValue(fields.get(i).get(KEY_VALUE));
                    // The type text is converted only at build time, so addField accepts any
                    // string, and any exception fromName throws is wrapped below.
                    attr.setType(FieldType.fromName(fields.get(i).get(KEY_TYPE)));

                    attrs.add(attr);
                }

            }

            //加入拼接的属性域
            insert.setAttributes(attrs);

            return ezXml.serialize(req);
        } catch (Exception e) {
            // Only the message survives; the original exception type and stack are not kept.
            throw new EzMapServiceApiException(e.getMessage());
        }

    }

    /**
     * 构造 更新要素的编辑请求XML
     *
     * @return : 以String类型返回请求编辑内容
     * @throws EzMapServiceApiException
     */
    private String buildUpdateRequest() throws EzMapServiceApiException {
        //当前默认生成XML的方式构建请求
        try {
            EzXmlConverter ezXml = new EzXmlConverter();
            Request2 req = ezXml.newEnvelope();
            Request cmd = new Request();
            req.setExecute(cmd);

            CommandBatch batch = new CommandBatch();
            cmd.setCommands(batch);

            //注意设置update专题图名、当前属性信息包含其中
            UpdateCommand update = new UpdateCommand();
            batch.setUpdate(update);
            update.setTableName(objectName);

            //设置更新的属性域添加信息
            AttributeList attrs = new AttributeList();
            //添加属性域信息
            if (fields != null) {
                for (int i = 0; i < fields.size(); i++) {
                    //当前拼装的属性域来源于当前图层
                    Attribute attr = new Attribute();

                    //添加属性表中的别名，属性表中的字段名，属性表中值
                    attr.setAlias(fields.get(i).get(KEY_NAME));
                    attr.setName(fields.get(i).get(KEY_DISPLAYNAME));
                    attr.setValue(fields.get(i).get(KEY_VALUE));
                    attr.setType(FieldType.fromName(fields.get(i).get(KEY_TYPE)));

                    attrs.add(attr);
                }

            }
            update.setAttributes(attrs);

            //增加条件设置
            Condition where = new Condition();
            // A null whereClause still attaches a Condition, just with no text set.
            if (whereClause != null) {
                where.setCondition(whereClause);
            }
            update.setCondition(where);

            return ezXml.serialize(req);
        } catch (Exception e) {
            throw new EzMapServiceApiException(e.getMessage());
        }
    }

    /**
     * 构造 删除要素的编辑请求XML
     *
     * @throws EzMapServiceApiException
     */
    private String buildDeleteRequest() throws EzMapServiceApiException {
        //当前默认生成XML的方式构建请求
        try {
            EzXmlConverter ezXml = new EzXmlConverter();
            Request2 req = ezXml.newEnvelope();
            Request cmd = new Request();
            req.setExecute(cmd);

            //生成commands标签
            CommandBatch commands = new CommandBatch();
            cmd.setCommands(commands);

            //增加删除标签
            DeleteStatement del = new DeleteStatement();
            commands.setDelete(del);
            del.setObjectName(objectName);

            //增加条件设置
            Condition where = new Condition();
            // Delete uses only objectName and whereClause; with a null whereClause an empty
            // Condition is attached, as in update.
            if (whereClause != null) {
                where.setCondition(whereClause);
            }
            del.setWhere(where);

            return ezXml.serialize(req);
        } catch (Exception e) {
            throw new EzMapServiceApiException(e.getMessage());
        }
    }

    /**
     * Selects which builder getRequestString runs; the order of the constants does not matter to
     * the switch.
     */
    public enum OPERATETYPE {
        /**
         * insert 插入类型（不需要whereclause）
         * update 更新类型（需要whereclause,为空则不限制范围）
         * delete 删除类型（需要where动态语句）
         */
        OPT_INSERT, OPT_UPDATE, OPT_DELETE
    }
}
