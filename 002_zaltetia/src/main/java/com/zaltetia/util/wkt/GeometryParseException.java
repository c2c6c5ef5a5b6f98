/*
 * Exception raised by the text geometry parser for bad geometry text or unknown geometry types; it
 * passes only a message to its base exception.
 */
package com.zaltetia.util.wkt;

import com.zaltetia.model.BaseException;

public class GeometryParseException extends BaseException {

    private static final long serialVersionUID = -1621667078892937415L;

    public GeometryParseException(String message) {
        super(message);
    }
}
