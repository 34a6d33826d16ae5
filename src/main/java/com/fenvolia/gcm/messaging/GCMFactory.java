/*
 * Turns a message type name into a class and parses JSON into it. get() finds the class by
 * reflection, as the type plus "Device" in this package, and the typed overload returns the result
 * only if it is an instance of the requested class. getGCMType removes "Server" from a class's
 * simple name.
 */
package com.fenvolia.gcm.messaging;

public class GCMFactory {
	public static GCM get(String type, String json, FromJson jsonParser){
		try {
			// The device-side class is named after the message type with a "Device" suffix
			return jsonParser.fromJson(json, (Class<? extends GCM>) Class.forName(GCM.class.getPackage().getName() + "." + type + "Device"));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			// An unknown type prints its stack trace and gives null instead of throwing.
			return null;
		}
	}
	public static String getGCMType(Class<? extends GCM> clazz){
		// "GCMTestServer" becomes "GCMTest"; String.replace removes every "Server", not just one
		// at the end.
		return clazz.getSimpleName().replace("Server", ""); 
	}
	public static <TGCM extends GCM> String getGCMType(TGCM gcm){
		return getGCMType(gcm.getClass());
	}
	public static <TGCM extends GCM> TGCM get(String type, String json, FromJson jsonParser, Class<TGCM> clazz){
		GCM gcm=get(type, json, jsonParser);
		if (gcm == null)
			return null;
		if (clazz.isAssignableFrom(gcm.getClass())){
			return (TGCM) gcm;
		}else{
			return null;
		}		
	}
}
