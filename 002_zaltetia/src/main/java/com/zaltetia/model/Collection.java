/*
 * Indexed, list-like container contract whose elements must extend Entity.
 */
package com.zaltetia.model;

public interface Collection<T extends Entity> {

	boolean add(T value);

	void clear();

	T get(int index);

	boolean isEmpty();

	T remove(int index);

	boolean remove(T value);

	int size();

}
