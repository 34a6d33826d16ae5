/*
 * Supplies shared defaults for the settings action plugins. It fixes the "at" variable-name prefix
 * and the long-running service class, and reports no fields to get. By default, fire() returns
 * whatever getDefaultFireResult() builds, which here is
 * TaskerActionHelper.createTrialLockResult().
 */
package com.fenvolia.autotools.intent.base;

import tasker.helper.TaskerActionHelper;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autotools.service.base.ServiceLongRunningTaskerActionAutoTools;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.common.tasker.IntentTaskerActionPlugin;

public abstract class IntentSettingBase extends IntentTaskerActionPlugin {

	public IntentSettingBase(Context context, Intent intent) {
		super(context, intent);
	}

	public IntentSettingBase(Context context) {
		super(context);
	}
	
	
	@Override
	protected String getVarNamePrefix() {
		return "at";
	}
	
	@Override
	public Class getLongRunningServiceClass() {
		return ServiceLongRunningTaskerActionAutoTools.class;
	}
	
	/**
	 * This is the single hook that fire() returns, so a subclass can change the outcome without
	 * overriding fire().
	 */
	protected ActionFireResult getDefaultFireResult(){
		return TaskerActionHelper.createTrialLockResult();
	}

	@Override
	public ActionFireResult fire() {
		return getDefaultFireResult();
	}

	@Override
	protected boolean hasFieldsToGet() {
		// Returns false for every subclass that does not override it.
		return false;
	}
	
	@Override
	protected void addKeysToList() {
		super.addKeysToList();
	}
	
	@Override
	protected void appendToStringBlurb(StringBuilder toAppendTo) {
		super.appendToStringBlurb(toAppendTo);
	}

}
