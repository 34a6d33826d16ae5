/*
 * Message type with no fields of its own; its device handler posts a test notification.
 */
package com.fenvolia.gcm.messaging;

public class GCMTest extends GCM{
	
}
