/*
 * Keeps TableInfo entries in an ArrayList in the order they were added and forwards each
 * Collection call to it unchanged.
 */
package com.zaltetia.model;

import java.util.ArrayList;

public class TableList extends Entity implements Collection<TableInfo> {

    protected ArrayList<TableInfo> items;

    public TableList() {
        this.items = new ArrayList<TableInfo>();
    }

    @Override
    public boolean add(TableInfo value) {
        return this.items.add(value);
    }

    @Override
    public void clear() {
        this.items.clear();
    }

    @Override
    public TableInfo get(int index) {
        return this.items.get(index);
    }

    @Override
    public boolean isEmpty() {
        return this.items.isEmpty();
    }

    @Override
    public TableInfo remove(int index) {
        return this.items.remove(index);
    }

    @Override
    public boolean remove(TableInfo value) {
        // TableInfo does not override equals, so only the very same instance is removed, and only
        // its first occurrence.
        return this.items.remove(value);
    }

    @Override
    public int size() {
        return this.items.size();
    }
}
