/*
 * Answers Tasker plugin condition queries. onReceive takes each query broadcast, builds the
 * condition plugin object through the factory, and routes it to one of three handlers: Tasker
 * event, plugin-raised event, or plain state. Each handler sets the result code and, when the
 * condition holds, the Tasker variables. The work runs on a background thread when the base class
 * obtained a pending result and inline otherwise, and ends by writing the result code and
 * finishing the pending result. Static volatile flags shared by all instances track whether a
 * query is awaited and whether any condition seems configured.
 */
package com.fenvolia.common.tasker;

import analytics.Analytics;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenvolia.common.PrefsUtil;
import com.fenvolia.common8.SdkVersion;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public abstract class BroadcastReceiverQuery extends BroadcastReceiverTasker<IntentTaskerConditionPlugin> {
    /**
     * Result code sent back to the host. It starts at 16, the value the handlers also write when a
     * condition is satisfied; it becomes 17 when the condition is not satisfied and 18 when the
     * plugin object handled the call itself.
     */
    protected int resultCode = 16;
    private Intent originalIntent;
    private IntentTaskerConditionPlugin taskerIntent;
    /**
     * Set by setWaitingForQuery and cleared when a query arrives; while it is set,
     * isLastQueryMoreThanMilisecondsAgo answers false.
     */
    private static volatile boolean waitingForQuery;
    /**
     * Wall-clock time in milliseconds of the latest query received.
     */
    private static volatile long lastQuery;
    /**
     * Set when a query was awaited and none arrived before the delayed check, and read as no
     * conditions being configured; each query clears it.
     */
    private static volatile boolean noConditions;
    
    public static boolean areThereConditions() {
        return !noConditions;
    }

    private static final String LAST_MESSAGE="lastmessa";
    public static final String LAST_TARGET="lasttarget";
    /**
     * Passed to the message matcher in isConditionSatisfiedWithTarget as its invalid-message
     * argument.
     */
    private static final String invalidMessage = "$%&/%#/&#%#$%##";
    IntentTaskerConditionPluginFactory factory;
    /**
     * Stored per plugin instance as the last message to mark that message consumed;
     * isLastMessageValid treats this exact value as invalid.
     */
    private static String invalid_message="WTF@\u00a3@\u00a31\u00a71@\u20ac1\u20ac\u20ac@\u00a3}}]";
    /**
     * Preference key read by getEventStatus.
     */
    private static String eventStatusPref = "invalidMessagePref";

    private Class<?> getConfigActivity() {
        return getTaskerIntent().getConfigActivity();
    }

    public static String getLastMessage(Context context) {
        return PrefsUtil.getString2(context, LAST_MESSAGE);
    }

    public HashMap<String, String> fillLocalVarsAndValues(HashMap<String, String> localValues, String messageVar, String commandVar, String paramVar) {
        return fillLocalVarsAndValues(context, localValues, messageVar, commandVar, paramVar);
    }
    
    /**
     * Returns each public method of the type that carries TaskerVariable, inherited ones included,
     * in the order getMethods yields them; a null type gives an empty list.
     */
    private static <T> ArrayList<Method> getMethodsFromLastUpdateType(Class<T> type) {
        ArrayList<Method> methodsFound = new ArrayList<>();
        if (type!=null) {
            Method[] methods = type.getMethods();
            for (Method method : methods) {
                boolean hasTaskerVariableAnnotation = method.isAnnotationPresent(TaskerVariable.class);
                if (hasTaskerVariableAnnotation) {
                    methodsFound.add(method);
                }
            }
        }
        return methodsFound;
    }
    
    public static <T> ArrayList<TaskerVariableClass> getTaskerVariableClasses(Context context,String localPrefix, T objectUpdate,boolean calendar) {
    	return getTaskerVariableClasses(context,localPrefix,objectUpdate,calendar, null);
    }
    
    /**
     * Works from the runtime class of objectUpdate; a null object gives an empty list rather than
     * an error.
     */
    public static <T> ArrayList<TaskerVariableClass> getTaskerVariableClasses(Context context,String localPrefix, T objectUpdate,boolean calendar,Object custom) {
        ArrayList<TaskerVariableClass> taskerVariableClasses = new ArrayList<>();
        if (objectUpdate != null) {
			Class<?> type = objectUpdate.getClass();
			taskerVariableClasses.addAll(getTaskerVariableClassesFromClass(context,localPrefix,type,calendar,custom));
        }
        return taskerVariableClasses;
    }
    
	public static ArrayList<TaskerVariableClass> getTaskerVariableClassesFromClass(Context context, String localPrefix,
																				   Class<?> objectUpdate, boolean calendar) {
		return getTaskerVariableClassesFromClass( context,  localPrefix,objectUpdate,  calendar, null);
	}

	/**
	 * Gathers all variables with no key filter and with calendar expansion as requested, then
	 * sorts them by label so the order does not depend on reflection order.
	 */
	public static ArrayList<TaskerVariableClass> getTaskerVariableClassesFromClass(Context context, String localPrefix,
			Class<?> objectUpdate, boolean calendar, Object custom) {
		ArrayList<TaskerVariableClass> taskerVariableClasses = getVars(context, localPrefix, objectUpdate, null, calendar, custom);
		Collections.sort(taskerVariableClasses, new Comparator<TaskerVariableClass>() {
		    @Override
		    public int compare(TaskerVariableClass lhs, TaskerVariableClass rhs) {
		        return lhs.getLabel().compareTo(rhs.getLabel());
		    }
		});
		return taskerVariableClasses;
	}

    public static <T> ArrayList<String> getVarNames(Context context,String localPrefix, Class<T> objectUpdate) {
    	return getVarNames(context,localPrefix,objectUpdate,null);
    }

    public static <T> ArrayList<TaskerVariableClass> getVars(Context context,String localPrefix, Class<T> objectUpdate) {
        return getVars(context, localPrefix, objectUpdate, null);
    }
    
    public static <T> ArrayList<String> getVarNames(Context context,String localPrefix, Class<T> objectUpdate, ArrayList<String> keys) {
    	return getVarNames(context, localPrefix, objectUpdate, keys, false);
    }

    /**
     * This overload turns calendar expansion on and passes no custom object.
     */
    public static <T> ArrayList<TaskerVariableClass> getVars(Context context,String localPrefix, Class<T> objectUpdate, ArrayList<String> keys) {
        return getVars(context, localPrefix, objectUpdate, keys, true, null);
    }

    protected String getEventStatus(Context context) {    
    	return PrefsUtil.getString2(context, eventStatusPref);
    }
    
    public String getLastTarget() {
        return PrefsUtil.getString2(context, LAST_TARGET);
    }
    
    static void setLastQuery(long time) {
    	lastQuery = time;
    }
    
    static void setNoConditions(boolean none) {
    	noConditions = none;
    }
    
    public Intent getOriginalIntent() {
    	return originalIntent;
    }
    
    public IntentTaskerConditionPlugin getTaskerIntent() {
    	return taskerIntent;
    }

    private boolean isEventPlugin(IntentTaskerConditionPlugin intent) {
        return intent.isEvent();
    }

    /**
     * Answers true at once when no conditions are known and false while a query is awaited;
     * otherwise it compares elapsed time. With lastQuery 10000 ms before now and miliseconds 5000,
     * it returns true.
     */
    public static boolean isLastQueryMoreThanMilisecondsAgo(int miliseconds) {
        if (noConditions) return true;
        if (waitingForQuery) return false;
        return new Date().getTime() - lastQuery > miliseconds;
    }

    /**
     * Handles a condition whose event is raised by the plugin itself. When the stored last message
     * for this plugin instance is valid and the condition holds, the message is marked consumed
     * before a new query is requested, so that query and any later one answer 17 until a fresh
     * message is stored. A missing or already consumed message gives 17 and is marked consumed
     * again.
     */
    public void handleFakeEvent(Context context,IntentTaskerConditionPlugin intent) {
        if(isLastMessageValid(context, intent)) {
        	if (setResultCodeFromConditionSatisfied(context, intent)) {
        		setLastMessageInvalid(context, intent);
                requestQuery();
                Analytics.trackConditionSatisfied(context, this, intent, "fake-event");
			}
        }
        else {
            setLastMessageInvalid(context, intent);
            resultCode = 17;
        }
    }

    /**
     * For a plain state condition, the result code and variables follow isConditionSatisfied only,
     * with no stored message involved.
     */
    public void handleNonEvent(Context context, IntentTaskerConditionPlugin intent) {
    	if (setResultCodeFromConditionSatisfied(context, intent)) {
    		Analytics.trackConditionSatisfied(context, this, intent, "non-event");
		}
    }

    /**
     * A Tasker event query must carry a pass-through message id. Without one (-1), the answer is
     * 17 and the condition is not evaluated.
     */
    public void handleTaskerEvent(Context context, Intent intent, IntentTaskerConditionPlugin taskerAction) {
        if(TaskerPlugin.Event.retrievePassThroughMessageID(intent)!=-1) {
            if (setResultCodeFromConditionSatisfied(context, taskerAction)) {
            	Analytics.trackConditionSatisfied(context, this, taskerAction, "event");
			}
        }
        else {
            resultCode = 17;
        }
    }

    static Intent getOriginalIntentFrom(BroadcastReceiverQuery broadcastReceiverQuery) {
		return broadcastReceiverQuery.originalIntent;
	}
    
    static void setOriginalIntentOf(BroadcastReceiverQuery broadcastReceiverQuery, Intent intent) {
    	broadcastReceiverQuery.originalIntent = intent;
	}

	static void setTaskerIntentOf(BroadcastReceiverQuery broadcastReceiverQuery, IntentTaskerConditionPlugin intent) {
    	broadcastReceiverQuery.taskerIntent = intent;
	}
	
	static boolean isEventPluginOf(BroadcastReceiverQuery broadcastReceiverQuery, IntentTaskerConditionPlugin intent) {
		return broadcastReceiverQuery.isEventPlugin(intent);
	}
	
	static boolean onReceiveSpecificOf(BroadcastReceiverQuery broadcastReceiverQuery, Context context, IntentTaskerConditionPlugin intent, Intent originalIntent) {
		return broadcastReceiverQuery.onReceiveSpecific(context, intent, originalIntent);
	}
	
	static boolean isWaitingForQuery() {
		return waitingForQuery;
	}

    @TargetApi(11)
	@Override
    public void onReceive(final Context context, final Intent intent) {
    	// The base class stores the application context and, on newer platforms, takes the pending
    	// result that decides below whether the work runs on a thread.
    	super.onReceive(context, intent);

		Thread thread = new Thread() {
			@Override
			public void run() {
				originalIntent = intent;
				// Records the query time and clears both flags under the class lock, the same lock
				// that the delayed check in setWaitingForQuery takes, so that check cannot set
				// noConditions after this query arrived.
				lastQuery = new Date().getTime();
				synchronized (BroadcastReceiverQuery.class) {
					waitingForQuery = false;
					noConditions = false;
				}
				
				int messageId = TaskerPlugin.Event.retrievePassThroughMessageID(originalIntent);
				Log.v("LASTMESSAGEQUERY","Request Id: "+messageId);
				// The message id is stored on the plugin object. A null object means the factory
				// built nothing for this intent, and that case is logged.
				IntentTaskerConditionPlugin taskerIntent = setResultIntent( context,  intent, messageId);
				if (taskerIntent==null) {
					com.fenvolia.common.Util.logError(new TaskerIntentException("Type "+IntentTaskerPlugin.getTaskerIntentType(context,intent)+" not being created."));
				}

				setTaskerIntentOf(BroadcastReceiverQuery.this, taskerIntent);

				// onReceiveSpecific returns false for a null plugin object, so the null case still
				// reaches the branch below and answers 17.
				if(!onReceiveSpecificOf(BroadcastReceiverQuery.this,context,taskerIntent,originalIntent)) {
					if (taskerIntent == null) {
						resultCode = 17;
					}
					else if (taskerIntent.isTaskerEvent()) {
						handleTaskerEvent(context,intent, taskerIntent);
					}
					else if ( isEventPluginOf(BroadcastReceiverQuery.this,taskerIntent)) {
						handleFakeEvent(context,taskerIntent);
					}
					else {
						handleNonEvent(context, taskerIntent);
					}
				}
				else {
					resultCode = 18;
				}
				// The result code is written last and then the pending result is finished; without
				// finishAsync the broadcast stays pending.
				setResultCodeAsync(resultCode);
				finishAsync();
			}
		};
    	
    	if (this.asyncResult!=null) {
    		thread.start();
    	} else {
    		// Without a pending result, the body runs on the calling thread through run(), so the
    		// result code is set before onReceive returns.
    		thread.run();
    	}
    }
    
    private boolean onReceiveSpecific(Context context, IntentTaskerConditionPlugin action, Intent originalIntent) {
        if (action == null) return false;
    	return action.onCalledByBroadcastReceiverQuery(originalIntent);
    }

    private void requestQuery() {
   		IntentTaskerPlugin.RequestQuery(context, getConfigActivity());    	
    }

    /**
     * Stores the message in preferences and also hands it, with the config activity, to Util.
     */
    public static void setLastMessage(Context context, String message, Class<?> configActivity) {
    	PrefsUtil.putString(context, LAST_MESSAGE, message);
        Util.setLastPluginMessage(context, message, configActivity);
    }

    public static void setLastTarget(Context context, String target) {
    	PrefsUtil.putString(context, LAST_TARGET, target);
    }

    /**
     * Unlike the static overload, this stores the message per plugin instance id and config
     * activity in the condition ids database, which isLastMessageValid reads.
     */
    protected void setLastMessage(Context context, IntentTaskerConditionPlugin action, String message) {
		TaskerConditionIDsDB helper = TaskerConditionIDsDB.getHelper(context);
		String instanceId = action.getPluginInstanceID();
		TaskerConditionID conditionId = new TaskerConditionID(instanceId, message, action.getConfigActivity());
		helper.setLastMessage(conditionId);
    }
    
    protected void setLastMessageInvalid(Context context, IntentTaskerConditionPlugin action) { 
    	setLastMessage(context, action, invalid_message);
    }
    
    public void setLastTarget(String target) {
    	setLastTarget(this.context,target);
    }

    /**
     * Updates the last messages in the targets database, then the preference copies of message and
     * target that isConditionSatisfiedWithTarget later reads.
     */
    public static void setLastMessageWithTarget(Context context, String message, String target, Class<?> configActivity) {
    	TargetsDB helper = TargetsDB.getHelper(context);
    	helper.updateLastMessages(message);
    	setLastMessage(context, message, configActivity);
    	setLastTarget(context, target);
    }

	/**
	 * Writes 16 or 17 from isConditionSatisfied and, only when the condition is satisfied, pushes
	 * global and local Tasker variables.
	 */
	private boolean setResultCodeFromConditionSatisfied(Context context, IntentTaskerConditionPlugin action) {
		boolean conditionSatisfied = isConditionSatisfied(context,action);
		resultCode= conditionSatisfied ?
				16 :
				17;
		if (conditionSatisfied) {
			setVars(context, action);
		}
		return conditionSatisfied;
	}

    /**
     * Marks a query as awaited. If conditions are currently thought to exist, a delayed task
     * checks again under the class lock; when no query has cleared the flag by then, it sets
     * noConditions, which makes areThereConditions false.
     */
    public static void setWaitingForQuery() {
    	waitingForQuery = true;
    	if(!noConditions) {
	    	com.fenvolia.common.Util.runDelayed(2, new Runnable() {
				
				@Override
				public void run() {
					synchronized (BroadcastReceiverQuery.class) {
						if (isWaitingForQuery()) setNoConditions(true);
					}
				}
			}, true);
    	}
    }
    
    static void setWaitingForQueryFlag(boolean waiting) {
    	waitingForQuery = waiting;
    }
    
    /**
     * Builds the plugin object from the intent through the factory and gives it the message id
     * passed in as resultCode. The result code written here is the field's current value, which
     * the receiving thread overwrites before finishing.
     */
    protected IntentTaskerConditionPlugin setResultIntent(Context context, Intent intent,int resultCode){
        IntentTaskerConditionPlugin result = null;
        result = getIntentFactoryNotNull().get(intent);
        if(result==null)
        	return result;
        
        result.setMessageId(resultCode);
        setResultCodeAsync(this.resultCode);
        return result;
    }
    
    protected boolean isConditionSatisfied(Context context,IntentTaskerConditionPlugin action) {
    	return action.isConditionSatisfiedBase(); 
    }
    
    /**
     * Matches the stored last message against the requested one. With no target, the match is
     * returned, unless negate is set and a last target exists, which gives false. For the target
     * that sent the last message, its match (1 or 0) is saved as its current status and returned.
     * For any other target, the saved status decides: true only when it is 1, and false when
     * nothing is saved.
     */
    protected boolean isConditionSatisfiedWithTarget(Context context,Intent intent,boolean negate,String target,  String message, boolean ignoreCase, boolean partialMatch, boolean isEvent) {
    	TargetsDB targetsDB = TargetsDB.getHelper(context);
    	String lastMessage = getLastMessage(context);
    	String lastTarget= getLastTarget();
		String incomingMessage = message;
		boolean isValidMessage=com.fenvolia.common.Util.matchesMessage(context,lastMessage,incomingMessage,invalidMessage,ignoreCase,partialMatch,isEvent);
		int isValidMessageInt=isValidMessage?1:0;
		if(target==null||target.equals("")) //Any target
		{			
			if (!negate || lastTarget==null || lastTarget.equals("")) { 
				return isValidMessage;
			}			
			else {
				return false;
			}
		}
		else { 
			if(target.equals(lastTarget)) { //If I'm requesting the info from the same target as the last one we can check directly
				Target targetObj = new Target();
				targetObj.setId(target);
				targetObj.setLastStatus(isValidMessageInt);
				targetsDB.setCurrentStatus(targetObj);
				return isValidMessage;
			}
			else { 
				Target targetObj = targetsDB.getLastStatus(target);		
				if (targetObj==null) return false;
				return targetObj.getLastStatus()==1;
			}
		}    	
    }
    
    /**
     * Valid only when a record exists for this plugin instance and config activity and its message
     * is not the consumed marker.
     */
    protected boolean isLastMessageValid(Context context, IntentTaskerConditionPlugin action) {
    	TaskerConditionIDsDB helper = TaskerConditionIDsDB.getHelper(context);
    	String uuId = action.getPluginInstanceID();
    	TaskerConditionID lastMessage = helper.getLastMessage(uuId,action.getConfigActivity());
    	return lastMessage!=null && !invalid_message.equals(lastMessage.getLastMessage());
    }
    

	/**
	 * Parses the stored last message; when that yields nothing, the map comes back unchanged.
	 * Otherwise the message goes under messageVar, the parameters under paramVar1, paramVar2 and
	 * so on, and the commands under commandVar alone when there is one, or under commandVar1,
	 * commandVar2 when there are several. For example, parameters a and b with paramVar par give
	 * par1=a and par2=b.
	 */
	public static HashMap<String, String> fillLocalVarsAndValues(Context context,HashMap<String, String> localValues, String messageVar, String commandVar, String paramVar) {
	    MessageAndCommand messageAndCommand = Util.getMessageAndCommand(getLastMessage(context));
	    if (messageAndCommand==null) return localValues;
	
		localValues.put(messageVar,messageAndCommand.getMessage());
	    int i =1;
	    for (String param : messageAndCommand.getCommandParams()) {
	    	localValues.put(paramVar+i, param);
		    i++;
	    } 	
	   if (messageAndCommand.getCommand().size()==1) {
		   localValues.put(commandVar, messageAndCommand.getCommand().get(0));
	   } 
	   else if(messageAndCommand.getCommand().size()>1) {
		   for (int j = 0; j < messageAndCommand.getCommand().size(); j++) {
			   localValues.put(commandVar + (j+1), messageAndCommand.getCommand().get(j));	
		   }	   
	   }
	   return localValues;	
	}

	public static <T> ArrayList<String> getVarNames(Context context,String localPrefix, Class<T> objectUpdate, ArrayList<String> keys, boolean multiple) {
		ArrayList<String> names = new ArrayList<>();
		for (TaskerVariableClass taskerVariableClass : getVars(context, localPrefix, objectUpdate, keys)) {
			// The multiple flag is set before toString forms the name; with multiple false, the
			// flag stays as constructed.
			if (multiple) taskerVariableClass.setMultiple(true);
			names.add(taskerVariableClass.toString());
		}
		return names; 
	}

	public static <T> ArrayList<TaskerVariableClass> getVars(Context context, String localPrefix,
			Class<T> objectUpdate, ArrayList<String> keys, boolean calendar, Object custom) {
		ArrayList<Method> methodsFromLastUpdateType = getMethodsFromLastUpdateType(objectUpdate);
        ArrayList<TaskerVariableClass> taskerVariableClasses = new ArrayList<>();
        for (Method method : methodsFromLastUpdateType) {

            TaskerVariableClass taskerVariableClass = new TaskerVariableClass(context,method.getAnnotation(TaskerVariable.class), localPrefix, method, custom);

            // Variables whose declared API range excludes the running platform are skipped.
            if (!SdkVersion.isSdkAtLeast(taskerVariableClass.getMinApi())
                    || !SdkVersion.isSdkAtMost(taskerVariableClass.getMaxApi()))
                continue;


            // Calendar variables go to the calendar helper together with the keys instead of being
            // added directly; with calendar false, they are treated like any other variable.
            if (taskerVariableClass.isCalendar() && calendar) {
            	IntentTaskerPlugin.addCalendarVariablesToActivityResult(taskerVariableClasses,taskerVariableClass,keys);
            }
            else if (keys == null || (keys != null && keys.contains(taskerVariableClass.getName()))) {
                taskerVariableClasses.add(taskerVariableClass);
            }
        }
		return taskerVariableClasses;
	}
	
}
