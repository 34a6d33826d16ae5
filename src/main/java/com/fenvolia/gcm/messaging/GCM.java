package com.fenvolia.gcm.messaging;

/**
 * Base of the push messages. A message travels as its type name plus its fields serialized with
 * Gson (see message.GCMRaw); the receiving side builds the type's "Device" subclass
 * (GCMFactory) and runs execute(), which does nothing here.
 */
public class GCM {

	public void execute() {
	}

	/**
	 * Push topic names may only hold [a-zA-Z0-9-_.~%]; every other character becomes "_".
	 * An account name such as "user@mail.example" gives "user_mail.example".
	 */
	public static String fixTopicName(String topic) {
		if (topic == null) return null;
		return topic.replaceAll("[^a-zA-Z0-9\\-_.~%]", "_");
	}
}
