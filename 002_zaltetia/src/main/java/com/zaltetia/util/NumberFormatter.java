/*
 * Turns double values into decimal strings with a fixed number of fraction digits. It builds one
 * DecimalFormat in the constructor and reuses it for every format call.
 */
package com.zaltetia.util;

import java.text.DecimalFormat;

/**
 * 将数值转化成字符串的数值格式转换器
 * 
 */
public class NumberFormatter {

    /**
     * Only a prefix of this run of zeros is ever used, and its length caps the precision that gets
     * a fractional pattern.
     */
    private static final String zeroPattern = "0000000000000000000000000000000000000000";
    private final DecimalFormat decimalFormat;

    /**
     * 根据精度信息创建数值转换器
     * 
     * @param precision 保留小数点后的数字个数
     */
    public NumberFormatter(int precision) {
        // Precision 3 yields the pattern "0.000", so 1.23456 formats as "1.235" and 2 as "2.000".
        // A precision that is zero, negative or not below the pattern length falls back to "0",
        // which rounds to a whole number.
        if (0 < precision && precision < zeroPattern.length()) {
            this.decimalFormat = new DecimalFormat("0." + zeroPattern.substring(0, precision));
        } else {
            this.decimalFormat = new DecimalFormat("0");
        }
    }

    /** 将数值转化成字符串格式 */
    public final String format(double value) {
        return this.decimalFormat.format(value);
    }
}
