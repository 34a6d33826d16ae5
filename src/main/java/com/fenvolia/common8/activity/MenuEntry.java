/*
 * Binds one options-menu item id to a click callback and an optional prepare callback, which
 * OptionsMenu and ObjectListActivity call when the menu is shown and when an item is chosen.
 */
package com.fenvolia.common8.activity;

import android.view.Menu;
import android.view.MenuItem;

import com.fenvolia.common.callbacks.IntentCallback;

public class MenuEntry {
	private int id;
	private IntentCallback<MenuItem> clickCallback;
	private IntentCallback<MenuItem> prepareCallback;
	public MenuEntry(int id, IntentCallback<MenuItem> clickCallback, IntentCallback<MenuItem> prepareCallback) {
		super();
		this.id = id;
		this.clickCallback = clickCallback;
		this.prepareCallback = prepareCallback;
	}
	/**
	 * Entry with no prepare callback, so applyToMenu leaves the item as inflated.
	 */
	public MenuEntry(int id, IntentCallback<MenuItem> clickCallback) {
		this(id, clickCallback,null);
	}
	
	
	
	public int getId() {
		return id;
	}
	public IntentCallback<MenuItem> getPrepareCallback() {
		return prepareCallback;
	}
	public IntentCallback<MenuItem> getClickCallback() {
		return clickCallback;
	}
	/**
	 * The item is looked up by id in the given menu, so the prepare callback receives whatever
	 * findItem returns, including null if the menu resource lacks that id.
	 */
	public void applyToMenu(Menu menu){
		if (getPrepareCallback()!=null)
			getPrepareCallback().run(menu.findItem(id));
	}
	public void invokeClick(MenuItem item) {
		if (getClickCallback()!=null)
			getClickCallback().run(item);	
	}
	
}
