package com.fenvolia.common8.activity;

import android.content.Context;

import com.fenvolia.common.entities.Entity;

/**
 * Action run for one long-click option on the selected entity.
 */
public abstract class LongClickHandler {
	public abstract void handle(Context context, Entity entity);
}
