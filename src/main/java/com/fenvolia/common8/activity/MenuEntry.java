package com.fenvolia.common8.activity;

import android.view.Menu;
import android.view.MenuItem;

import i3.IntentCallback;

public class MenuEntry {
	private int id;
	private IntentCallback clickCallback;
	private IntentCallback prepareCallback;
	public MenuEntry(int id, IntentCallback clickCallback, IntentCallback prepareCallback) {
		super();
		this.id = id;
		this.clickCallback = clickCallback;
		this.prepareCallback = prepareCallback;
	}
	public MenuEntry(int id, IntentCallback clickCallback) {
		this(id, clickCallback,null);
	}
	
	
	
	public int getId() {
		return id;
	}
	public IntentCallback getPrepareCallback() {
		return prepareCallback;
	}
	public IntentCallback getClickCallback() {
		return clickCallback;
	}
	/**
	 * menu.findItem returns null when the id is not in the inflated menu, and the callback then
	 * receives null.
	 */
	public void applyToMenu(Menu menu){
		if (getPrepareCallback()!=null)
			getPrepareCallback().run(menu.findItem(id));
	}
	/**
	 * Entries without a click callback ignore clicks.
	 */
	public void invokeClick(MenuItem item) {
		if (getClickCallback()!=null)
			getClickCallback().run(item);	
	}
	
}
