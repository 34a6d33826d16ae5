package com.fenvolia.gcm.messaging;

/**
 * Tells the user who submitted an API that it was approved; carries only the API's name.
 */
public class GCMApiApproved extends GCM {
	private String apiName;

	public GCMApiApproved() {
	}

	public GCMApiApproved(String apiName) {
		this.apiName = apiName;
	}

	public String getApiName() {
		return apiName;
	}

	public void setApiName(String apiName) {
		this.apiName = apiName;
	}
}
