/*
 * Immutable record of one long-press option: the menu id, the label shown and the handler run when
 * chosen.
 */
package com.fenvolia.common8.activity;

public class OptionItem {
	String name;
	int id;
	LongClickHandler handler;
	public OptionItem(int id, String name, LongClickHandler handler) {
		super();
		this.id = id;
		this.name = name;
		this.handler = handler;
	}
	public LongClickHandler getHandler() {
		return handler;
	}

	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	
}
