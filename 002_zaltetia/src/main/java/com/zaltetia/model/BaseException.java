/*
 * Checked base exception that carries only a message, passed straight to Exception.
 */
package com.zaltetia.model;

public class BaseException extends Exception {
	private static final long serialVersionUID = 5134137959227322788L;

	/** 构造一个异常 */
	public BaseException(String message) {
		super(message);
	}

}
