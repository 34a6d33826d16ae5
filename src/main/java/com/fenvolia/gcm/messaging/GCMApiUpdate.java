/*
 * Message payload that announces an update to an API. It carries the API's id, name and
 * description, plus a flag saying whether to delete before importing. The constructor that takes
 * an Api copies those three values from it, while the empty constructor leaves every field for a
 * parser or the setters to fill.
 */
package com.fenvolia.gcm.messaging;

import com.fenvolia.autotools.common.api.Api;

public class GCMApiUpdate extends GCM{
	private String apiId;
	private String apiName;
	private String apiDescription;
	private boolean deleteBeforeImporting;
	public String getApiDescription() {
		return apiDescription;
	}
	public String getApiId() {
		return apiId;
	}
	public String getApiName() {
		return apiName;
	}

	public boolean isDeleteBeforeImporting() {
		return deleteBeforeImporting;
	}
	public void setApiDescription(String apiDescription) {
		this.apiDescription = apiDescription;
	}
	public void setApiId(String apiId) {
		this.apiId = apiId;
	}
	public void setApiName(String apiName) {
		this.apiName = apiName;
	}
	public void setDeleteBeforeImporting(boolean deleteBeforeImporting) {
		this.deleteBeforeImporting = deleteBeforeImporting;
	}
	public GCMApiUpdate(){
		
	}
	public GCMApiUpdate(Api api, boolean deleteBeforeImporting){
		this.deleteBeforeImporting=deleteBeforeImporting;
		setApiId(api.getId());
		setApiName(api.getName());
		setApiDescription(api.getDescription());
	}
}
