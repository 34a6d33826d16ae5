/*
 * Base receiver for Tasker plugin broadcasts. It keeps the application context and, on newer
 * platforms, a pending result from goAsync so that work can finish after onReceive returns. A
 * subclass calls onReceive here first, then sets the result code and variables through the Async
 * methods, and finally calls finishAsync. The Async methods write to the pending result when there
 * is one and to the receiver otherwise. setVars pushes global variables through Util and returns
 * local ones to Tasker as a bundle of names prefixed with %.
 */
package com.fenvolia.common.tasker;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.fenvolia.common8.SdkVersion;

import com.fenvolia.common.callbacks.Func2;

import java.util.HashMap;
import java.util.Map;

public abstract class BroadcastReceiverTasker<TIntent extends IntentTaskerPlugin> extends BroadcastReceiver {
    protected BroadcastReceiver.PendingResult asyncResult;
    // Kept from before goAsync, after which isOrderedBroadcast() always answers false.
    protected boolean orderedBroadcast;
    protected Context context;
    private IntentTaskerPluginFactory<TIntent> factory;

    protected abstract IntentTaskerPluginFactory<TIntent> getIntentFactory(Context context);
    
	private void updateGlobalVars(Context context,IntentTaskerPlugin intent) {
		HashMap<String, String> globalVarsAndValues = getGlobalVarAndValues(context,intent);
		if (globalVarsAndValues!=null) {
			Util.updateGlobalVars(context, globalVarsAndValues);
		}		
	}

	private HashMap<String, String> getLocalVarAndValues(Context context,IntentTaskerPlugin intent) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		intent.fillLocalVarsAndValues(hashMap);
		return hashMap;
	}
	
	/**
	 * Calls varNameAndValues for a map and copies each pair into a bundle as "%" plus the key.
	 * Unless addNullVars is true, entries with a null value or a null or empty key are left out;
	 * for example {temp=20, x=null} gives only %temp=20. A null or empty map, or any exception,
	 * which Util handles, gives null.
	 */
	public static Bundle updateTaskerVars(Context context, final Intent intent, Func2 varNameAndValues, boolean addNullVars) {		
        try {
        	HashMap<String, String> varsAndValues = (HashMap<String, String>) varNameAndValues.call(context,intent);

            if (varsAndValues != null && varsAndValues.size()>0) {
                Bundle activityResult = new Bundle();
            	for (Map.Entry<String, String> pair : varsAndValues.entrySet()) {
					String key = pair.getKey();
					String value = pair.getValue();
					if (addNullVars || (value!=null && key!=null && !key.equals("")))
                		activityResult.putString("%"+key, value);
				}
                
                return activityResult;
			}
			
		} catch (Exception e) {
			com.fenvolia.common.Util.handleException(context, e);
		}
		return null;
	}
	    
    protected Bundle updateTaskerVars(Context context, IntentTaskerPlugin intent) {
		// The lambda ignores its own arguments and reads the outer context and intent.
		Func2 localVarAndValues = (context2,intent2)->getLocalVarAndValues(context,intent);
		return updateTaskerVars(context,intent,localVarAndValues,addNullVariables());
	}
	
	protected boolean addNullVariables() {
		return false;
	}
    
    protected HashMap<String, String> getGlobalVarAndValues(Context context, IntentTaskerPlugin taskerIntent) {
		return null;
	}
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setVariableBundleAsync(Bundle variables) {
    	if (variables == null)
            return;
        
    	if (this.asyncResult!=null) {    		
    		// The bundle goes under Tasker's variables extra in the result extras, which the true
    		// argument creates if absent.
    		this.asyncResult.getResultExtras(true).putBundle("net.dinglisch.android.tasker.extras.VARIABLES",variables);
    	} else {
    		this.getResultExtras(true).putBundle("net.dinglisch.android.tasker.extras.VARIABLES",variables);
    	}
	}
	
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setVars(Context context,IntentTaskerPlugin intent) {
        // Global variables are written first; local ones are then returned with the broadcast
        // result.
        updateGlobalVars(context,intent);
		setVariableBundleAsync(updateTaskerVars(context,intent));
	}    
    

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onReceive(Context context, final Intent intent) {
        // The application context is kept because it is used later, after this call, by the
        // factory and helpers.
        this.context = context.getApplicationContext();
        // The result is kept pending so that work finishing after onReceive still reaches the host.
        orderedBroadcast = isOrderedBroadcast();
        if (SdkVersion.isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB)) asyncResult = goAsync();
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void finishAsync() {
        if (asyncResult!=null) asyncResult.finish();
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setResultCodeAsync(int resultCode) {
        if (this.asyncResult!=null){
        	asyncResult.setResultCode(resultCode);
        }
        else {
        	setResultCode(resultCode);
        }
	}

    protected IntentTaskerPluginFactory<TIntent> getIntentFactoryNotNull() {
        // The factory is created once, on first use, from the stored context, so onReceive must
        // have run before this.
        if(factory==null)factory=getIntentFactory(context);
        return factory;
    }

}
