/*
 * Text entity whose value starts as an empty string.
 */
package com.zaltetia.model;

import com.zaltetia.util.ValueConverter;

/** 文本 */
public class Label extends Entity {
	protected String value;

	/** 文本 */
	public Label() {
		this.value = "";
	}

	/** 文本 */
	public Label(String value) {
		this.setValue(value);
	}

	public String getValue() {
		return this.value;
	}

	public void setValue(String value) {
		// Passes an empty-string fallback to trimOrDefault, then trims the result.
		this.value = ValueConverter.trimOrDefault(value, "").trim();
	}
}
