/*
 * Holds one push target: a registration id and optional extra id data. UWPSender opens the
 * registration id as a URL.
 */
package com.fenvolia.gcm.messaging.push;

import com.fenvolia.gcm.messaging.GCM;

public class PushReceiver {

	public PushReceiver() {
	}

	protected void init(String regId, String idData) {

		this.regId = regId;
		this.regIdData = idData;
	}

	/**
	 * Builds a topic target by putting /topics/ in front of the name that GCM.fixTopicName
	 * returns.
	 */
	public static PushReceiver forTopic(String topic) {
		return new PushReceiver("/topics/" + GCM.fixTopicName(topic));
	}

	public PushReceiver(String id) {
		this(id, null);
	}

	private String regId;

	public String getRegId() {
		return regId;
	}

	public String getRegIdData() {
		return regIdData;
	}

	public PushReceiver(String id, String idData) {
		init(id, idData);
	}

	private String regIdData;

}
