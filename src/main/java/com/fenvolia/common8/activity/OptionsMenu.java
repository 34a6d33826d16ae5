/*
 * Holds a menu resource id and its MenuEntry list, dispatching a chosen item to the first entry
 * whose id matches. ObjectListActivity inflates the id, runs each entry's prepare callback before
 * display and calls handleSelected on selection.
 */
package com.fenvolia.common8.activity;

import android.view.Menu;
import android.view.MenuItem;

import com.fenvolia.common.callbacks.IntentCallback;

import java.util.ArrayList;

public class OptionsMenu {
	private int id;
	private ArrayList<MenuEntry> entries;
	private IntentCallback<Menu> optionsCallback;
	public OptionsMenu(int id, MenuEntry ...entries ) {
		this.setId(id);
		this.entries = new ArrayList<>();
		addEntries(entries);
	}
	
	/**
	 * Linear scan, so with duplicate ids the first added entry wins; unknown ids return null.
	 */
	private MenuEntry findEntry(int id){
		for (MenuEntry menuEntry : getEntries()) {
			if (menuEntry.getId()==id)
				return menuEntry;
		}
		return null;
	}
	
	public void addEntries(MenuEntry ...entries){
		for (MenuEntry menuEntry : entries) {
			this.entries.add(menuEntry);
		}
	}
	
	public void prepareMenu(Menu menu){
		if (optionsCallback!=null)
			optionsCallback.run(menu);
	}
	
	/**
	 * Returns the internal list itself, so entries added through it take part in dispatch.
	 */
	public ArrayList<MenuEntry> getEntries() {
		return entries;
	}

	public int getId() {
		return id;
	}

	public void handleSelected(MenuItem item) {
		MenuEntry menuEntry = findEntry(item.getItemId());
		if (menuEntry!=null)
			menuEntry.invokeClick(item);
	}

	public void setId(int id) {
		this.id = id;
	}

}
