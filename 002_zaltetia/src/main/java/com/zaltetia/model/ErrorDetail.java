/*
 * Carries an error message that is never null: both construction and setMessage(null) use the
 * default text.
 */
package com.zaltetia.model;

/**
 * 错误详细说明
 */

public class ErrorDetail extends Entity {
    // 默认的错误信息
    private static final String DEFAULT_MESSAGE = "无详细错误信息";
    protected String message;

    // 默认构造函数
    public ErrorDetail() {
        this.message = DEFAULT_MESSAGE;
    }

    /**
     * 获取错误信息
     */
    public String getMessage() {
        return this.message;
    }

    /**
     * 设置错误信息
     */
    public void setMessage(String value) {
        if (value == null) {
            this.message = DEFAULT_MESSAGE;
        } else {
            // An empty string is kept as given; only null brings back the default.
            this.message = value;
        }
    }
}
