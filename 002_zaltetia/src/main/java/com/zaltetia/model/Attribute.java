/*
 * Holds one named value of a feature together with an alias and a FieldType tag. Each typed
 * setValue overload stores the value and sets the matching tag in one step, while setValue(Object)
 * and setType each change only one of the two. The typed getters never read the tag. Each one
 * tests the runtime class of the stored value, then returns it, narrows a Number, hands a String
 * to ValueConverter, or returns null.
 */
package com.zaltetia.model;

import com.vividsolutions.jts.geom.Geometry;
import com.zaltetia.util.ValueConverter;

import java.util.Date;

/**
 * 表示要素的一个属性
 */
public class Attribute extends Entity {
    /**
     * Name and alias are stored without checks, and null is allowed.
     */
    protected String name;
    protected String alias;
    protected Object value;
    /**
     * Tag for value. It stays null until a typed setter or setType runs, and nothing checks it
     * against the stored value.
     */
    protected FieldType type;


    // 缺省构造函数
    public Attribute() {
        this.alias = null;
        this.type = null;
        this.name = null;
        this.value = null;
    }

    /**
     * 获取属性名
     */
    public String getName() {
        return this.name;
    }

    /**
     * 获取属性别名
     */
    public String getAlias() {
        return this.alias;
    }

    /**
     * 获取属性值
     */
    public Object getValue() {
        return this.value;
    }

    /**
     * 获取属性值的类型
     */
    public FieldType getType() {
        return this.type;
    }

    /**
     * 设置属性名
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * 设置属性别名
     */
    public void setAlias(String value) {
        this.alias = value;
    }

    /**
     * 设置属性值
     */
    public void setValue(Object value) {
        // The overload is chosen at compile time from the argument's static type. An Integer held
        // in an Object variable therefore lands here and leaves type unchanged. A bare null
        // literal matches several overloads and does not compile without a cast.
        this.value = value;
    }

    /**
     * 设置属性值的类型
     */
    public void setType(FieldType value) {
        this.type = value;
    }

    /**
     * 设置属性值为日期时间值
     */
    public void setValue(Date value) {
        // A typed null, such as (Date) null, still sets the tag to DATE while storing null.
        this.type = FieldType.DATE;
        this.value = value;
    }

    /**
     * 设置属性值为16位整数
     */
    public void setValue(Short value) {
        this.type = FieldType.INT16;
        this.value = value;
    }

    /**
     * 设置属性值为32位整数
     */
    public void setValue(Integer value) {
        this.type = FieldType.INT32;
        this.value = value;
    }

    /**
     * 设置属性值为64位整数
     */
    public void setValue(Long value) {
        this.type = FieldType.INT64;
        this.value = value;
    }

    /**
     * 设置属性值为布尔值
     */
    public void setValue(Boolean value) {
        this.type = FieldType.BOOLEAN;
        this.value = value;
    }

    /**
     * 设置属性值为单精度浮点数
     */
    public void setValue(Float value) {
        this.type = FieldType.FLOAT;
        this.value = value;
    }

    /**
     * 设置属性值为双精度浮点数
     */
    public void setValue(Double value) {
        this.type = FieldType.DOUBLE;
        this.value = value;
    }

    /**
     * 设置属性值为字符串
     */
    public void setValue(String value) {
        this.type = FieldType.STRING;
        this.value = value;
    }

    /**
     * 设置属性值为二进制数组
     */
    public void setValue(byte[] value) {
        this.type = FieldType.BINARY;
        this.value = value;
    }

    /**
     * 设置属性值为Geometry对象的空间几何信息
     */
    public void setValue(Geometry value) {
        this.type = FieldType.GEOMETRY;
        this.value = value;
    }

    /**
     * 获取日期时间值。如果值不是日期时间类型，则返回null
     */
    public Date getDate() {
        if (this.value instanceof Date) {
            return (Date) this.value;
        } else {
            return null;
        }
    }

    /**
     * 获取16位整数值。如果值不是数值类型，则返回null。
     */
    public Short getShort() {
        // Any Number is narrowed, not range-checked: an Integer of 70000 gives 70000 - 65536 =
        // 4464, and a Double of 2.9 gives 2.
        if (this.value instanceof Number) {
            return ((Number) this.value).shortValue();
        } else {
            return null;
        }
    }

    /**
     * 获取32位整数值。如果值不是数值类型，则返回null。
     */
    public Integer getInteger() {
        // Fractions are truncated toward zero, so a Double of -2.7 gives -2. A Long outside the
        // int range keeps only its low 32 bits.
        if (this.value instanceof Number) {
            return ((Number) this.value).intValue();
        } else {
            return null;
        }
    }

    /**
     * 获取64位整数值。如果值不是数值类型，则返回null。
     */
    public Long getLong() {
        if (this.value instanceof Number) {
            return ((Number) this.value).longValue();
        } else {
            return null;
        }
    }

    /**
     * 获取布尔值。如果值不是布尔类型，则尝试转换。如果也无法转换则返回null。
     */
    public Boolean getBoolean() {
        // Numbers give true when non-zero: 256, 0.5 and 257 give true, and 0 gives false.
        if (this.value instanceof Boolean) {
            return (Boolean) this.value;
        } else if (this.value instanceof Number) {
            // 非0表示true，0表示false
            return ((Number) this.value).doubleValue() != 0;
        } else if (this.value instanceof String) {
            // 转换失败时返回null
            return ValueConverter.parseBoolean((String) this.value, null);
        } else {
            return null;
        }
    }

    /**
     * 获取单精度浮点数。如果值不是浮点型，则尝试转换。如果也无法转换则返回null。
     */
    public Float getFloat() {
        // A Double beyond the float range, such as 1e40, becomes Infinity here. A String goes to
        // ValueConverter with null as the fallback.
        if (this.value instanceof Number) {
            return ((Number) this.value).floatValue();
        } else if (this.value instanceof String) {
            // 转换失败时返回null
            return ValueConverter.parseFloat((String) this.value, null);
        } else {
            return null;
        }
    }

    /**
     * 获取双精度浮点数。如果值不是浮点型，则尝试转换。如果也无法转换则返回null。
     */
    public Double getDouble() {
        if (this.value instanceof Number) {
            return ((Number) this.value).doubleValue();
        } else if (this.value instanceof String) {
            // 转换失败时返回null
            return ValueConverter.parseDouble((String) this.value, null);
        } else {
            return null;
        }
    }

    /**
     * 获取字符串值。如果值不是字符串类型，则尝试转换。
     */
    public String getString() {
        // Strings come back unchanged. Every other value, null included, is passed to
        // ValueConverter.toNullString.
        if (this.value instanceof String) {
            return (String) this.value;
        } else {
            return ValueConverter.toNullString(this.value);
        }
    }

    /**
     * 获取二进制数组。如果值不是二进制类型，则返回null。
     */
    public byte[] getBytes() {
        // The stored array itself is returned, not a copy, so writes into it change this
        // attribute's value.
        if (this.value instanceof byte[]) {
            return (byte[]) this.value;
        } else {
            return null;
        }
    }

    /**
     * 获取空间几何信息。如果值不是几何类型，则返回null。
     */
    public Geometry getGeometry() {
        if (this.value instanceof Geometry) {
            return (Geometry) this.value;
        } else {
            return null;
        }
    }
}
