/*
 * Ordered list of long-press options, each pairing a menu id and label with the handler run when
 * that id is chosen.
 */
package com.fenvolia.common8.activity;

import java.util.ArrayList;

public class LongClickOptions extends ArrayList<OptionItem>{
	public void addOption(int id, String name, LongClickHandler handler){
		add(new OptionItem(id, name, handler));
	}
	/**
	 * Linear search that returns the first option's handler with a matching id, or null when no
	 * option has it.
	 */
	public LongClickHandler getHandlerById(int id){
		for (OptionItem optionItem : this) {
			if (optionItem.getId()==id)
				return optionItem.getHandler();
		}
		return null;
	}
}
