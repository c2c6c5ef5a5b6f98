/*
 * Holds a reply with a separate message and at most one payload: an error, a header table, a
 * Feature2 meta object or data. Each payload setter clears all four payload fields before storing
 * its value, so the last non-null call wins. The message lives outside those resets and survives
 * them.
 */
package com.zaltetia.model;

/**
 * 表示返回结果类。<br/>
 * 注意：错误信息(ErrorDetail)、返回结果数据(Data)等只能设置其中之一
 */

public class Result extends Entity {
    protected String message;
    protected ErrorDetail error;
    protected Table header;
    protected Feature2 meta;
    protected Data data;

    public Result() {
        this.message = null;
        this.error = null;
        this.meta = null;
        this.header = null;
        this.data = null;
    }

    public ErrorDetail getError() {
        return this.error;
    }

    public String getMessage() {
        return this.message;
    }

    public Table getHeader() {
        return this.header;
    }

    public Feature2 getMeta() {
        return this.meta;
    }

    public Data getData() {
        return this.data;
    }

    // 清除所有结果内容，保证只设置其中之一
    private void reset() {
        this.error = null;
        this.data = null;
        this.header = null;
        this.meta = null;
    }

    public void setError(ErrorDetail value) {
        // The reset runs only for a non-null value. Passing null leaves the current payload in
        // place, so no setter can empty a result.
        if (value != null) {
            this.reset();
            this.error = value;
        }
    }

    public void setMessage(String value) {
        this.message = value;
    }

    public void setHeader(Table value) {
        if (value != null) {
            this.reset();
            this.header = value;
        }
    }

    public void setMeta(Feature2 value) {
        if (value != null) {
            this.reset();
            this.meta = value;
        }
    }

    public void setData(Data value) {
        if (value != null) {
            this.reset();
            this.data = value;
        }
    }
}
