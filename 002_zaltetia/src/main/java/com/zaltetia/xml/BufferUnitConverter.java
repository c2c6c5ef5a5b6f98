/*
 * Converts field types to and from their names.
 */
package com.zaltetia.xml;

import com.zaltetia.model.FieldType;

public class BufferUnitConverter {

	/** 字段类型 */
	protected FieldType parseBufferUnit(String value) throws XmlException {
		// Null text reads as FieldType.OTHER, while a null type writes as null.
		if (value == null) {
			return FieldType.OTHER;
		}
		else {
			return FieldType.fromName(value);
		}
	}

	/** 字段类型 */
	protected String formatBufferUnit(FieldType value) throws XmlException {
		if (value == null) {
			return null;
		}
		else {
			return value.getName();
		}
	}

}
