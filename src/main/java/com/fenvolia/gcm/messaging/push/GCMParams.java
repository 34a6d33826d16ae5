/*
 * Holds the per-send options the senders read: collapse key, dry-run flag and time to live. Each
 * setter returns this, so calls can be chained.
 */
package com.fenvolia.gcm.messaging.push;

public class GCMParams {

	private String collapseKey;
	private boolean dryRun;
	/**
	 * Null means no time to live was chosen, and each sender then applies its own default.
	 */
	private Integer timeToLive;

	public GCMParams() {
	}

	public String getCollapseKey() {
		return collapseKey;
	}

	public Integer getTimeToLive() {
		return timeToLive;
	}
	public boolean isDryRun() {
		return dryRun;
	}
	public GCMParams setCollapseKey(String collapseKey) {
		this.collapseKey = collapseKey;
		return this;
	}
	public GCMParams setDryRun(boolean dryRun) {
		this.dryRun = dryRun;
		return this;
	}
	public GCMParams setTimeToLive(Integer timeToLive) {
		this.timeToLive = timeToLive;
		return this;
	}
	
}
