/*
 * Wraps an ArrayList of Attribute objects behind the project's Collection interface and forwards
 * each call unchanged. Duplicates and null entries are accepted and indices follow insertion
 * order. get or remove with an index outside 0..size()-1 throws IndexOutOfBoundsException.
 */
package com.zaltetia.model;

import java.util.ArrayList;

public class AttributeList extends Entity implements Collection<Attribute> {
    protected final ArrayList<Attribute> items;

    public AttributeList() {
        this.items = new ArrayList<Attribute>();
    }

    @Override
    public boolean add(Attribute value) {
        return this.items.add(value);
    }

    @Override
    public void clear() {
        this.items.clear();
    }

    @Override
    public Attribute get(int index) {
        return this.items.get(index);
    }

    @Override
    public boolean isEmpty() {
        return this.items.isEmpty();
    }

    @Override
    public Attribute remove(int index) {
        return this.items.remove(index);
    }

    @Override
    public boolean remove(Attribute value) {
        return this.items.remove(value);
    }

    @Override
    public int size() {
        return this.items.size();
    }
}
