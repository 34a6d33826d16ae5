/*
 * Extends the action result with a typed payload that is carried alongside the success or error
 * fields. Each constructor mirrors one in the parent, and those that take a payload set it after
 * the parent has set the outcome.
 */
package com.fenvolia.common.tasker;

import android.content.Intent;

import com.fenvolia.common8.NotificationInfo;

public class ActionFireResultPayload<T> extends ActionFireResult {

	private T payload;
	public ActionFireResultPayload(){
		super();
	}

	public ActionFireResultPayload(String errorMessage, Intent intent, NotificationInfo.NotificationInfoActionType actionType) {
		super(errorMessage, intent, actionType);
	}

	/**
	 * A result built with only a payload counts as a success, through the parent's no-argument
	 * constructor.
	 */
	public ActionFireResultPayload(T payload){
		super();
		setPayload(payload);
	}
	public ActionFireResultPayload(Boolean success){
		super(success);
	}
	
	public ActionFireResultPayload(Boolean success, T payload){
		super(success);
		setPayload(payload);
	}
	
	public ActionFireResultPayload(Boolean success, String errorCode, String errorMessage){
		super(success, errorCode, errorMessage);
	}
	
	public ActionFireResultPayload(Throwable throwable){
		super(throwable);
	}

	public ActionFireResultPayload(Boolean success, String errorCode, String errorMessage, boolean cancelled ) {
		super(success, errorCode, errorMessage, cancelled);
	}

	public ActionFireResultPayload(Boolean success, String errorCode, String errorMessage, boolean cancelled, T payload ) {
		super(success, errorCode, errorMessage, cancelled);
		setPayload(payload);
	}
	
	public ActionFireResultPayload(Boolean success, String errorCode, String errorMessage, T payload){
		super(success, errorCode, errorMessage);
		setPayload(payload);
	}

	public T getPayload() {
		return payload;
	}
	
	/**
	 * Marks the result as failed and uses the text as both the error code and the message; any
	 * payload is kept.
	 */
	public ActionFireResultPayload<T> setErrorMessage(String error){
		initWithError(error);
		return this;
	}
	
	public void setPayload(T payload) {
		this.payload = payload;
	}
}
