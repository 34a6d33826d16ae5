package com.fenvolia.gcm.messaging;

/**
 * Tells devices that a shared API's id changed from oldId to newId.
 */
public class GCMApiChangeId extends GCM {
	private String oldId;
	private String newId;

	public GCMApiChangeId() {
	}

	public GCMApiChangeId(String oldId, String newId) {
		this.oldId = oldId;
		this.newId = newId;
	}

	public String getNewId() {
		return newId;
	}

	public String getOldId() {
		return oldId;
	}

	public void setNewId(String newId) {
		this.newId = newId;
	}

	public void setOldId(String oldId) {
		this.oldId = oldId;
	}
}
