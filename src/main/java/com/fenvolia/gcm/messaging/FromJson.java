/*
 * Parser contract that turns JSON text into an instance of a chosen GCM subclass.
 */
package com.fenvolia.gcm.messaging;

public interface FromJson {
	GCM fromJson(String json, Class<? extends GCM> clazz);
}
