package com.fenvolia.common;

/**
 * Arguments of a BlockingTask. A timeout of 0 or less means wait without limit.
 */
public class ResultParams {
	private long timeOutMillis;

	public long getTimeOutMillis() {
		return timeOutMillis;
	}

	public void setTimeOutMillis(long timeOutMillis) {
		this.timeOutMillis = timeOutMillis;
	}
}
