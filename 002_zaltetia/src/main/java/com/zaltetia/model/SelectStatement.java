/*
 * Select command model carrying paging, target object name, ordering and distinct flags,
 * coordinate precision, tolerance, a value pattern, a restriction, a WHERE condition, buffer specs
 * and a label, with getType reporting SELECT.
 */
package com.zaltetia.model;

/** 查询语句 */
public class SelectStatement extends Command {
	protected long offset = 0;
	/**
	 * Starts at Long.MAX_VALUE; setLimit clamps negatives to zero.
	 */
	protected long limit = Long.MAX_VALUE;
	protected String objectName = null;
	protected boolean ordered = false;
	/**
	 * Distinct is on unless setDistinct(false) is called.
	 */
	protected boolean distinct = true;
	protected int precision = 12;
	protected double tolerance = 0;
	/**
	 * Starts as an empty Wildcard and setValues keeps it non-null, while message, whereClause,
	 * bufferSpec and label stay null until set.
	 */
	protected Wildcard values = new Wildcard();
	protected Restriction message = null;
	protected Condition whereClause = null;
	protected MeasureList bufferSpec = null;
	protected Label label = null;

	/** 返回不重复记录 */
	public boolean isDistinct() {
		return distinct;
	}

	public void setDistinct(boolean value) {
		distinct = value;
	}

	/** 文本 */
	public Label getLabel() {
		return label;
	}

	public void setLabel(Label value) {
		this.label = value;
	}

	public long getOffset() {
		return this.offset;
	}

	public Wildcard getValues() {
		return this.values;
	}

	/** 容差 */
	public double getTolerance() {
		return this.tolerance;
	}

	/**
	 * Keyword text for this statement kind; getType returns the CommandType constant instead.
	 */
	protected String keyword() {
		return "SELECT";
	}

	/** 返回空间对象的最大数目 */
	public long getLimit() {
		return this.limit;
	}

	public Restriction getMessage() {
		return this.message;
	}

	/** 图层名称 */
	public String getObjectName() {
		return this.objectName;
	}

	/** 返回坐标的精度 */
	public int getPrecision() {
		return this.precision;
	}

	public MeasureList getBufferSpec() {
		return this.bufferSpec;
	}

	/** 属性约束条件 */
	public Condition getWhereClause() {
		return this.whereClause;
	}

	public boolean isOrdered() {
		return this.ordered;
	}

	public void setOrdered(boolean value) {
		this.ordered = value;
	}

	public void setOffset(long value) {
		// Negative offsets clamp to zero: setOffset(-3) stores 0, while setOffset(20) stores 20
		// unchanged.
		if (value < 0l) {
			this.offset = 0l;
		}
		else {
			this.offset = value;
		}
	}

	public void setValues(Wildcard value) {
		if (value == null) {
			this.values = new Wildcard();
		}
		else {
			this.values = value;
		}
	}

	/** 容差 */
	public void setTolerance(double value) {
		this.tolerance = value;
	}

	/** 返回空间对象的最大数目 */
	public void setLimit(long value) {
		// Same clamp as setOffset, so setLimit(-1) stores 0; zero itself is accepted as is.
		if (value < 0l) {
			this.limit = 0l;
		}
		else {
			this.limit = value;
		}
	}

	public void setMessage(Restriction value) {
		this.message = value;
	}

	/** 图层名称 */
	public void setObjectName(String value) {
		this.objectName = value;
	}

	/** 返回坐标的精度 */
	public void setPrecision(int value) {
		// Stored without any range check, starting from the default of 12.
		this.precision = value;
	}

	public void setBufferSpec(MeasureList value) {
		this.bufferSpec = value;
	}

	/** 属性约束条件 */
	public void setWhereClause(Condition value) {
		this.whereClause = value;
	}

	@Override
	public CommandType getType() {
		return CommandType.SELECT;
	}

}
