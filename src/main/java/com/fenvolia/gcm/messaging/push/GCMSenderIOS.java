/*
 * Adds a notification block and mutable content to the GCM message options, after all the base
 * options have been applied first.
 */
package com.fenvolia.gcm.messaging.push;

import com.fenvolia.gcm.messaging.message.Message;
import com.fenvolia.gcm.messaging.message.Notification;

public abstract class GCMSenderIOS extends GCMSender {
	protected void addBuilderProperties(GCMParams params, Message.Builder builder) {
		super.addBuilderProperties(params, builder);
		builder.notification(new Notification.Builder("").body(" ").build());
		builder.mutable_content(true);
	}

}
