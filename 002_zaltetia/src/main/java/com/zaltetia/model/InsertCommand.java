package com.zaltetia.model;

/**
 * 表示空间数据库的插入记录命令。<br/>
 * 参看：
 * <ol>
 * <li>UpdateCommand</li>
 * <li>Command</li>
 * </ol>
 */

public class InsertCommand extends Command {

    // 要插入的字段属性值列表
    protected AttributeList attributes;
    protected String tableName;

    // 缺省构造函数
    public InsertCommand() {
        this.tableName = null;
        // Attributes are never null: they start empty and setAttributes(null) gives a new empty
        // list. The table name has no such default.
        this.attributes = new AttributeList();
    }

    /**
     * 获取要插入到数据库的字段属性值列表
     * 
     * @return 字段属性值列表
     */
    public AttributeList getAttributes() {
        return this.attributes;
    }

    /**
     * 获取要插入到数据库的表名。
     * 
     * @return 表名
     */
    public String getTableName() {
        return this.tableName;
    }

    /**
     * 设置要插入到数据的属性值列表。如果设置为null则认为是空列表。
     * 
     * @param value 属性值列表
     */
    public void setAttributes(AttributeList value) {
        if (value == null) {
            this.attributes = new AttributeList();
        } else {
            this.attributes = value;
        }
    }

    /**
     * 设置要插入数据的表
     * 
     * @param value 表名
     */
    public void setTableName(String value) {
        this.tableName = value;
    }

    /**
     * @return INSERT
     */
    @Override
    public CommandType getType()
    {
        // Fixed for this class, whatever the attributes hold.
        return CommandType.INSERT;
    }
}
