/*
 * Provides a fixed set of shared FieldType instances that work like an enum, each carrying a
 * display name, and maps names back to them. equals is not overridden, so two FieldType values are
 * equal only when they are the same object.
 */
package com.zaltetia.model;

/**
 * 字段(Field)类型的封装<br/>
 * 
 *
 */
public class FieldType extends Entity {

    public static final FieldType DATE = new FieldType("Date");
    public static final FieldType INT16 = new FieldType("Int16");
    public static final FieldType INT32 = new FieldType("Int32");
    public static final FieldType INT64 = new FieldType("Int64");
    public static final FieldType BOOLEAN = new FieldType("Boolean");
    public static final FieldType FLOAT = new FieldType("Float");
    public static final FieldType DOUBLE = new FieldType("Double");
    public static final FieldType STRING = new FieldType("String");
    public static final FieldType BINARY = new FieldType("Binary");
    public static final FieldType GEOMETRY = new FieldType("Geometry");

    public static final FieldType OTHER = new FieldType("Other");

    private final String name;

    /**
     * Matching is exact and case-sensitive, and any unknown name falls back to OTHER. "Int32"
     * gives INT32, while "int32", "" or null give OTHER.
     */
    public static FieldType fromName(String value) {
        if (value == null || value.length() == 0) {
            return FieldType.OTHER;
        } else if (DATE.name.equals(value)) {
            return DATE;
        } else if (INT16.name.equals(value)) {
            return INT16;
        } else if (INT32.name.equals(value)) {
            return INT32;
        } else if (INT64.name.equals(value)) {
            return INT64;
        } else if (BOOLEAN.name.equals(value)) {
            return BOOLEAN;
        } else if (FLOAT.name.equals(value)) {
            return FLOAT;
        } else if (DOUBLE.name.equals(value)) {
            return DOUBLE;
        } else if (STRING.name.equals(value)) {
            return STRING;
        } else if (BINARY.name.equals(value)) {
            return BINARY;
        } else if (GEOMETRY.name.equals(value)) {
            return GEOMETRY;
        } else {
            return OTHER;
        }
    }

    /**
     * The constructor is protected, so this package or a subclass can create further instances.
     * fromName never returns those, and they never equal any constant.
     */
    protected FieldType(String name) {
        this.name = name;
    }

    // 获取类型的可视化描述
    @Override
    public String toString() {
        return this.name;
    }

    public String getName() {
        return this.name;
    }
}
