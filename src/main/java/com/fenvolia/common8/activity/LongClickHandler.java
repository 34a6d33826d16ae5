/*
 * Base for an action run on one entity picked from a list item's long-press menu.
 */
package com.fenvolia.common8.activity;

import android.content.Context;

import com.fenvolia.common.entities.Entity;

public abstract class LongClickHandler<T extends Entity<?, ?, ?>> {
	public abstract void handle(Context context, T entity);
}
