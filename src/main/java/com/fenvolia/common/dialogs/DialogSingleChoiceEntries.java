/*
 * A named ArrayList of ChoiceItem entries with the two usual list constructors. It is annotated
 * @Keep so code shrinking neither removes nor renames it.
 */
package com.fenvolia.common.dialogs;

import androidx.annotation.Keep;

import dialogs.ChoiceItem;

import java.util.ArrayList;
import java.util.Collection;

@Keep
public class DialogSingleChoiceEntries extends ArrayList<ChoiceItem>{

	private static final long serialVersionUID = -3708064303650079052L;

	public DialogSingleChoiceEntries() {
		super();
	}

	public DialogSingleChoiceEntries(Collection<? extends ChoiceItem> collection) {
		super(collection);
	}

}
