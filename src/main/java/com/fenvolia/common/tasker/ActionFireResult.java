/*
 * Outcome of an action: a success flag, error code and message, cancel and retry flags, plus
 * transient extras for an intent that resolves the error and the cause. The constructors route
 * through init, so each field is set in one place. A Throwable result uses its toString as the
 * message and that message's hash as the code. getFinishResultCode turns the outcome into an int.
 */
package com.fenvolia.common.tasker;

import android.content.Intent;

import com.fenvolia.common8.NotificationInfo;

public class ActionFireResult {
	public boolean success = false;
	public String errorCode;
	public String errorMessage;
	public boolean cancelled;
	public boolean retry;
	public transient NotificationInfo.NotificationInfoActionType actionType;
	public transient Intent resolveIntent;
	public transient Throwable throwable;
	
	public ActionFireResult(Boolean success){
		init(success, null, null);
	}
	
	private void init(Boolean success, String errorCode, String errorMessage) {
		init(success, errorCode, errorMessage, false);
	}

	public ActionFireResult(){
		this(true);
	}
	
	public ActionFireResult(String errorMessage) {
		initWithError(errorMessage);
	}

	protected void initWithError(String errorMessage) {
		init(false, errorMessage, errorMessage);
	}

	public ActionFireResult(String errorMessage, Intent intent, NotificationInfo.NotificationInfoActionType actionType) {
		this(errorMessage);
		this.resolveIntent = intent;
		this.actionType = actionType;
	}

	public ActionFireResult(Boolean success, String errorCode, String errorMessage) {
		init(success, errorCode, errorMessage);
	}

	public ActionFireResult(Boolean success, String errorCode, String errorMessage, boolean cancelled) {
		init(success, errorCode, errorMessage, cancelled);
	}
	
	public ActionFireResult(Throwable throwable){
		this.success = false;
		this.throwable  = throwable;
		String fullError = throwable.toString();
		if (fullError!=null) this.errorMessage = fullError;
		else errorMessage = throwable.getClass().getName();
		this.errorCode = errorMessage.hashCode() + "";	
	}

	public ActionFireResult setRetry(boolean retry) {
		this.retry = retry;
		return this;
	}

	public String getErrorCode(){
		return errorCode;
	}
	
	public Integer getErrorCodeInt(){
		if (errorCode!=null) return Math.abs(errorCode.hashCode());
		else return null;
	}
	
	/**
	 * Success gives -1 and an error without a code gives 2. Otherwise the result is the absolute
	 * hash of the code plus ten; for example, code "42" hashes to 1662, giving 1672.
	 */
	public int getFinishResultCode(){
		if (success) return -1;
		if (errorCode == null) return 2;
		return getErrorCodeInt() + 10;	
	}

	public Throwable getThrowable() {
		return throwable;
	}

	/**
	 * The argument must not be null, because equals is called on it; a null code of this result
	 * just gives false.
	 */
	public boolean isSameError(String errorCode) {
		return errorCode.equals(getErrorCode());
	}

	@Override
	public String toString() {
		if (success) return "OK";
		return "Error " + errorCode + ": " + errorMessage;
	}

	private void init(Boolean success, String errorCode, String errorMessage, boolean cancelled) {
		this.success = success;
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.cancelled = cancelled;
	}
}
