/*
 * Checked exception with only a message, thrown by the map request, transport and result classes.
 */
package com.zaltetia.android.EzMapServiceApi.entity;

/**
 * 错误提示
 */
public class EzMapServiceApiException extends Exception {
    private static final long serialVersionUID = -1206518981500573539L;

    public EzMapServiceApiException(String message) {
        super(message);
    }
}
