/*
 * Checked XML failure carrying only a message, via BaseException.
 */
package com.zaltetia.xml;

import com.zaltetia.model.BaseException;

public class XmlException extends BaseException {
	private static final long serialVersionUID = -593645871129223871L;

	/** 构造一个异常 */
	public XmlException(String message) {
		super(message);
	}

}
