/*
 * Keeps column definitions in insertion order in an ArrayList and forwards each Collection call to
 * it. getColumn performs the same lookup as get.
 */
package com.zaltetia.model;

import java.util.ArrayList;

public class ColumnList extends Entity implements Collection<Column> {

    protected final ArrayList<Column> items;

    public ColumnList() {
        this.items = new ArrayList<Column>();
    }

    @Override
    public boolean add(Column value) {
        return this.items.add(value);
    }

    @Override
    public void clear() {
        this.items.clear();
    }

    @Override
    public Column get(int index) {
        return this.items.get(index);
    }

    public Column getColumn(int index) {
        return this.items.get(index);
    }

    @Override
    public boolean isEmpty() {
        return this.items.isEmpty();
    }

    @Override
    public Column remove(int index) {
        return this.items.remove(index);
    }

    @Override
    public boolean remove(Column value) {
        // Column does not override equals, so only the very same instance is removed, and only its
        // first occurrence.
        return this.items.remove(value);
    }

    @Override
    public int size() {
        return this.items.size();
    }
}
