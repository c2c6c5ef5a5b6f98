/*
 * Entity wrapping a table metadata list that is never null.
 */
package com.zaltetia.model;

public class Table extends Entity {
	protected TableList tableMeta;

	public Table() {
		this.tableMeta = new TableList();
	}

	public TableList getTableMeta() {
		return this.tableMeta;
	}

	public void setTableMeta(TableList value) {
		// Null becomes an empty TableList, so getTableMeta never returns null.
		if (value == null) {
			this.tableMeta = new TableList();
		}
		else {
			this.tableMeta = value;
		}
	}
}
