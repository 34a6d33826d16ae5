/*
 * Mutable holder of five strings: id, type, value, multi and length. Each setter returns the same
 * object so that calls can be chained, and length is kept as text, not as a number.
 */
package com.fenvolia.gcm.messaging.message;

public class GCMRawMulti {
	private String value;
	private String id;
	private String type;
	private String multi;
	private String length;

	public String getId() {
		return id;
	}
	public String getLength() {
		return length;
	}
	public String getMulti() {
		return multi;
	}
	public String getType() {
		return type;
	}
	public String getValue() {
		return value;
	}
	public GCMRawMulti setId(String id) {
		this.id = id;
		return this;
	}
	public GCMRawMulti setLength(String length) {
		this.length = length;
		return this;
	}
	public GCMRawMulti setMulti(String multi) {
		this.multi = multi;
		return this;
	}
	public GCMRawMulti setType(String type) {
		this.type = type;
		return this;
	}
	public GCMRawMulti setValue(String value) {
		this.value = value;
		return this;
	}
}
