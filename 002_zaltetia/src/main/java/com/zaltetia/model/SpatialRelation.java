/*
 * Fixed set of spatial relation constants, each wrapping its lowercase text, with a lookup from
 * text back to the shared instance.
 */
package com.zaltetia.model;

/** 空间约束关系 */
public class SpatialRelation extends Entity {
	public static final SpatialRelation CONTAIN = new SpatialRelation("contain");
	public static final SpatialRelation CONTAINBY = new SpatialRelation("containby");

	public static final SpatialRelation DISJOINT = new SpatialRelation("disjoint");
	public static final SpatialRelation NIL = new SpatialRelation("nil");

	public static final SpatialRelation OVERLAP = new SpatialRelation("overlap");

	public static SpatialRelation fromString(String value) {
		// Null or empty text yields OVERLAP rather than NIL; matching is case-sensitive, so
		// "Contain" falls through to NIL along with any other unknown text.
		if (value == null || value.length() == 0) {
			return SpatialRelation.OVERLAP;
		}
		else if (SpatialRelation.OVERLAP.value.equals(value)) {
			return SpatialRelation.OVERLAP;
		}
		else if (SpatialRelation.CONTAIN.value.equals(value)) {
			return SpatialRelation.CONTAIN;
		}
		else if (SpatialRelation.CONTAINBY.value.equals(value)) {
			return SpatialRelation.CONTAINBY;
		}
		else if (SpatialRelation.DISJOINT.value.equals(value)) {
			return SpatialRelation.DISJOINT;
		}
		else {
			return SpatialRelation.NIL;
		}
	}

	private final String value;

	/**
	 * The private constructor limits instances to the five constants above, so relations can be
	 * compared by identity.
	 */
	private SpatialRelation(String value) {
		this.value = value;
	}

	public String getValue() {
		return this.value;
	}

	@Override
	public String toString() {
		return this.value;
	}

}
