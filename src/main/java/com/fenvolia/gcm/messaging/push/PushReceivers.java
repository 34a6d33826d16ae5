/*
 * An ordered list of push targets that a sender handles as one batch.
 */
package com.fenvolia.gcm.messaging.push;

import java.util.ArrayList;

public class PushReceivers extends ArrayList<PushReceiver> {
	public PushReceivers() {
		super();
	}

	/**
	 * Returns the ids in list order, one per receiver and nulls included, so positions line up
	 * with the receivers.
	 */
	public ArrayList<String> getRegIds() {
		ArrayList<String> ret = new ArrayList<String>();

		for (PushReceiver pushReceiver : this) {
			ret.add(pushReceiver.getRegId());
		}

		return ret;
	}

	public PushReceivers(PushReceiver pushReceiver) {
		add(pushReceiver);
	}

	public PushReceivers(ArrayList<PushReceiver> pushReceivers) {
		super(pushReceivers);
	}

}
