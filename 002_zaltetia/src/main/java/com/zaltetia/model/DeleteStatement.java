/*
 * Delete command model holding a target object name and a WHERE condition, with getType reporting
 * DELETE.
 */
package com.zaltetia.model;

/** 删除语句 */
public class DeleteStatement extends Command {
	protected String objectName = null;
	protected Condition where;

	/** 删除语句 */
	public DeleteStatement() {
		this.where = new Condition();
	}

	/** 图层名称 */
	public String getObjectName() {
		return this.objectName;
	}

	/** 删除条件（WHERE子句） */
	public Condition getWhere() {
		return this.where;
	}

	/** 图层名称 */
	public void setObjectName(String value) {
		this.objectName = value;
	}

	/** 删除条件（WHERE子句） */
	public void setWhere(Condition value) {
		// A null argument is replaced by a fresh Condition, so getWhere never returns null, just
		// as after construction.
		if (value == null) {
			this.where = new Condition();
		}
		else {
			this.where = value;
		}
	}

	@Override
	public CommandType getType() {
		return CommandType.DELETE;
	}

}
