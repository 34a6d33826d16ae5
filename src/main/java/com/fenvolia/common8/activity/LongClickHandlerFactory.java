/*
 * Builds a fresh LongClickOptions per entity by letting the subclass fill an empty list with that
 * entity's options.
 */
package com.fenvolia.common8.activity;

import com.fenvolia.common.entities.Entity;

public abstract class LongClickHandlerFactory<T extends Entity<?, ?, ?>> {
	/**
	 * A new list is made on every call, so options may differ per entity and nothing carries over
	 * between calls.
	 */
	public LongClickOptions getOptions(T entity){
		LongClickOptions longClickOptions = new LongClickOptions();
		fillOptions(longClickOptions, entity);
		return longClickOptions;
	}

	public abstract void fillOptions(LongClickOptions longClickOptions, T entity);
}
