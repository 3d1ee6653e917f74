package com.veldania.appbible.adapter;

/**
 * Supplies an item count.
 */
public interface ItemCounter {
	/**
	 * Has one abstract method, so it can be a lambda target on Java 8 or later.
	 */
	int count();
}
