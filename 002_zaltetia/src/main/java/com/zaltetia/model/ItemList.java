/*
 * Collects ShapeInfo items in insertion order in an ArrayList and forwards each Collection call to
 * it.
 */
package com.zaltetia.model;

import java.util.ArrayList;

public class ItemList extends Entity implements Collection<ShapeInfo> {
    protected final ArrayList<ShapeInfo> items;

    public ItemList() {
        this.items = new ArrayList<ShapeInfo>();
    }

    @Override
    public boolean add(ShapeInfo value) {
        return this.items.add(value);
    }

    @Override
    public void clear() {
        this.items.clear();
    }

    @Override
    public ShapeInfo get(int index) {
        return this.items.get(index);
    }

    /**
     * Delegates to get, so an index outside 0..size()-1 throws IndexOutOfBoundsException in the
     * same way.
     */
    public ShapeInfo getItem(int index) {
        return this.get(index);
    }

    @Override
    public boolean isEmpty() {
        return this.items.isEmpty();
    }

    @Override
    public ShapeInfo remove(int index) {
        return this.items.remove(index);
    }

    @Override
    public boolean remove(ShapeInfo item) {
        // Removes only the first entry equal to item, so a duplicate stays in the list.
        return this.items.remove(item);
    }

    @Override
    public int size() {
        return this.items.size();
    }
}
