/*
 * Converts spatial relations to and from their text values.
 */
package com.zaltetia.xml;

import com.zaltetia.model.SpatialRelation;

public class RelationConverter {

	/** 空间约束关系。 */
	protected SpatialRelation parseRelation(String value) throws XmlException {
		// Null reads as NIL, but empty text goes to fromString and comes back as OVERLAP.
		if (value == null) {
			return SpatialRelation.NIL;
		}
		else {
			return SpatialRelation.fromString(value);
		}
	}

	/** 空间约束关系。 */
	protected String formatRelation(SpatialRelation value) throws XmlException {
		if (value == null) {
			return null;
		}
		else {
			return value.getValue();
		}
	}

}
