/*
 * Converts between strings and boxed Boolean, Float, Double, Integer and Long values through
 * static helpers. Each parse method follows the same path: null returns the default, the text is
 * trimmed, blank text returns the default, and the JDK parser runs inside a try so that any
 * exception also yields the default. The format methods map null to null and otherwise use the
 * wrapper type's toString. No state is kept, so calls need no order.
 */
package com.zaltetia.util;

/**
 * <p>
 * 字符串与其它类型的值之间的相互转换
 * 
 * <p>
 * 所有函数以parse开头的表示将字符串解析生成相应的数据类型
 * 所有函数以format开头的表示将数据类型转化为字符串表述
 * 所有允许为null的参数，均允许传入null表示整个参数为null
 * parse函数为null时或转化错误的情况均返回{@link defaultValue}参数的值
 * 
 */
public class ValueConverter {

    /** 获得去除两边空格的字符串 */
    public static String trimOrEmpty(String value) {
        // Null becomes "" so callers can test the length without a separate null check, and "  a b
        // " becomes "a b".
        return value == null ? "" : value.trim();
    }

    /**
     * 解析逻辑值
     * 
     * @param value 待解析的值，允许为null，为null或转化错误时返回{@link defaultValue}的值
     * @param defaultValue 缺省值
     */
    public static Boolean parseBoolean(String value, Boolean defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        String v = trimOrEmpty(value);
        // Blank or whitespace-only text such as "   " is treated like null and returns the default
        // instead of reaching the parser.
        if (v.length() == 0) {
            return defaultValue;
        }
        try {
            // Boolean.parseBoolean does not throw: "TRUE" or "true" gives true, and any other
            // non-blank text, such as "yes", gives false. The default is therefore returned only
            // for null or blank input.
            return Boolean.parseBoolean(v);
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    /**
     * 解析浮点数（4字节）
     * 
     * @param value 待解析的值，允许为null，为null或转化错误时返回{@link defaultValue}的值
     * @param defaultValue 缺省值
     */
    public static Float parseFloat(String value, Float defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        String v = trimOrEmpty(value);
        if (v.length() == 0) {
            return defaultValue;
        }
        try {
            // Accepts what Float.parseFloat accepts, including "NaN", "Infinity" and a trailing
            // "f". Text like "1.5x" throws NumberFormatException, and the default comes back.
            return Float.parseFloat(v);
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    /**
     * 解析双精度（8字节）浮点数
     * 
     * @param value 待解析的值，允许为null，为null或转化错误时返回{@link defaultValue}的值
     * @param defaultValue 缺省值
     */
    public static Double parseDouble(String value, Double defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        String v = trimOrEmpty(value);
        if (v.length() == 0) {
            return defaultValue;
        }
        try {
            // Values beyond the double range do not fail: "1e400" parses to Infinity rather than
            // returning the default.
            return Double.parseDouble(v);
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    /**
     * 解析4字节整数
     * 
     * @param value 待解析的值，允许为null，为null或转化错误时返回{@link defaultValue}的值
     * @param defaultValue 缺省值
     */
    public static Integer parseInteger(String value, Integer defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        String v = trimOrEmpty(value);
        if (v.length() == 0) {
            return defaultValue;
        }
        try {
            // Overflow is reported as an exception, so "2147483648" returns the default, as does a
            // decimal such as "1.0".
            return Integer.parseInt(v);
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    /**
     * 解析8字节长整数
     * 
     * @param value 待解析的值，允许为null，为null或转化错误时返回{@link defaultValue}的值
     * @param defaultValue 缺省值
     */
    public static Long parseLong(String value, Long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        String v = trimOrEmpty(value);
        if (v.length() == 0) {
            return defaultValue;
        }
        try {
            // Follows the same rules as parseInteger with the range widened to long, so
            // "9223372036854775808" returns the default.
            return Long.parseLong(v);
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    /**
     * 将逻辑数值转化为字符串
     * 
     * @param value 待转化的值，允许为null，为null时返回null
     */
    public static String formatBoolean(Boolean value) {
        if (value == null) {
            return null;
        }
        return Boolean.toString(value);
    }

    /**
     * 将浮点数（8字节）转化为字符串
     * 
     * @param value 待转化的值，允许为null，为null时返回null
     */
    public static String formatDouble(Double value) {
        if (value == null) {
            return null;
        }
        // Double.toString switches to scientific notation for large and small magnitudes, so
        // 12345678.0 becomes "1.2345678E7" and 0.0001 becomes "1.0E-4".
        return Double.toString(value);
    }

    /**
     * 将4字节整数转化为字符串
     * 
     * @param value 待转化的值，允许为null，为null时返回null
     */
    public static String formatInteger(Integer value) {
        if (value == null) {
            return null;
        }
        return Integer.toString(value);
    }

    /**
     * 将8字节长整数转化为字符串
     * 
     * @param value 待转化的值，允许为null，为null时返回null
     */
    public static String formatLong(Long value) {
        if (value == null) {
            return null;
        }
        return Long.toString(value);
    }

    /**
     * 获得去除两边空格的字符串
     * 
     * @param value 待解析的值，允许为null，为null时返回{@link defaultValue}的值
     * @param defaultValue 缺省值
     */
    public static String trimOrDefault(String value, String defaultValue) {
        // Unlike trimOrEmpty, null is passed through as the given default, which may itself be
        // null. Non-null text is trimmed and never replaced, so "  " gives "" rather than the
        // default.
        return (value == null) ? defaultValue : value.trim();
    }

    /** 无论传入什么对象，始终返回null */
    public static String toNullString(Object obj) {
        return null;
    }

    /** 无论传入什么对象，始终返回null */
    public static String toNullValue(Object obj) {
        return null;
    }
}
