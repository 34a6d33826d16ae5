/*
 * Builds the row view for each log entry in the list by wrapping the entry in a LogItemControl.
 */
package com.fenvolia.log;

import android.app.Activity;

import com.fenvolia.common.adapter.ItemAdapterListener;
import com.fenvolia.common.control.ItemControl;
import com.fenvolia.common.control.ItemControlFactory;
import com.fenvolia.common.entities.Entity;

public class LogControlFactory implements ItemControlFactory {

	public LogItemControl createControl(Activity activity, LogEntry logEntry, ItemAdapterListener listener) {
		return new LogItemControl(activity, logEntry,listener);
	}

	@Override
	public ItemControl create(Activity activity, Entity assistantApp, ItemAdapterListener listener) {
		// The cast means only LogEntry items may be passed; any other entity throws
		// ClassCastException.
		return createControl(activity, (LogEntry) assistantApp, listener);
	}

}
