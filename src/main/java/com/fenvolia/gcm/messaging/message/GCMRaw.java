/*
 * Transport form of a message, holding a type name and a JSON body as two strings. It can be built
 * from a GCM object, which Gson serialises and whose simple class name becomes the type, or from a
 * received key-value map.
 */
package com.fenvolia.gcm.messaging.message;

import com.google.gson.Gson;
import com.fenvolia.gcm.messaging.GCM;

import java.util.Map;

public class GCMRaw {
	private String type;
	private String json;
	public String getJson() {
		return json;
	}
	public String getType() {
		return type;
	}
	public GCMRaw setJson(String json) {
		this.json = json;
		return this;
	}
	public GCMRaw setType(String type) {
		this.type = type;
		return this;
	}
	

	public GCMRaw(String type, String json) {
		super();
		this.type = type;
		this.json = json;
	}
	public GCMRaw() {
	}
	public GCMRaw(GCM gcm){
		setType(gcm.getClass().getSimpleName());
		setJson(new Gson().toJson(gcm));
	}



	public static GCMRaw from(Map<String, String> rawData) {
		// If the "json" or "type" key is absent, that field stays null.
		String json=rawData.get("json");
		String type=rawData.get("type");
		return new GCMRaw(type, json);
	}

}
