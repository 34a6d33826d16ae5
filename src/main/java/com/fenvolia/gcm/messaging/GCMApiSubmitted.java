package com.fenvolia.gcm.messaging;

/**
 * Tells the developer that a user submitted an API for approval: the API's name and the user.
 */
public class GCMApiSubmitted extends GCM {
	private String apiName;
	private String user;

	public GCMApiSubmitted() {
	}

	public GCMApiSubmitted(String apiName, String user) {
		this.apiName = apiName;
		this.user = user;
	}

	public String getApiName() {
		return apiName;
	}

	public String getUser() {
		return user;
	}

	public void setApiName(String apiName) {
		this.apiName = apiName;
	}

	public void setUser(String user) {
		this.user = user;
	}
}
