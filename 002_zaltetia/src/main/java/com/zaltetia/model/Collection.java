package com.zaltetia.model;

/**
 * Indexed container of entities. get and remove address elements by position.
 */
public interface Collection<T extends Entity> {

	boolean add(T richCommand);

	void clear();

	T get(int i);

	boolean isEmpty();

	T remove(int j);

	boolean remove(T value);

	int size();

}
