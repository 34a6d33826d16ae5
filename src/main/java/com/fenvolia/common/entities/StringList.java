/*
 * A list of strings that is read from one string and written back to one, using a separator that
 * each subclass supplies.
 */
package com.fenvolia.common.entities;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Iterator;

@Keep
public abstract class StringList extends ArrayList<String>{

	public StringList() {
	}

	protected abstract String getSeperator();

	private static final long serialVersionUID = -1088615661447726635L;

	public StringList(String list) {
		// String.split treats the separator as a regular expression and drops trailing empty
		// items.
		String[] items = list.split(getSeperator());
		for (String item : items) {
			add(item);
		}
	}
	
	public String toString(){
		StringBuilder builder = new StringBuilder();
		Iterator<String> iterator = iterator();
		// Each item, the last one included, is followed by the separator.
		while(iterator.hasNext()){
			builder.append(iterator.next());
			builder.append(getSeperator());
		}
		return builder.toString();
	}
}
