/*
 * Base class for a plugin setting that is itself an Intent. Its values live in a Bundle stored
 * under the BUNDLE extra, typed by a lazily built key list that subclasses fill through
 * addKeysToList. Constructors apply defaults and give the plugin an instance UUID and a type name,
 * then copy values in from an incoming Intent, from a URI string kept in preferences, or from
 * plain top-level extras; toRegularIntent and toUri walk the same key list the other way. Setting
 * a value fires any trigger registered for its key, which by default rebuilds the blurb. Static
 * helpers send REQUEST_QUERY broadcasts, optionally paced through a shared queue, and turn result
 * objects into indexed variable maps.
 */
package com.fenvolia.common.tasker;

import app.rx.BackgroundRunner;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Time;

import analytics.Analytics;

import com.fenvolia.autoapps.AutoApps;
import com.fenvolia.common.FileTarget;
import com.fenvolia.common.InstalledApps;
import com.fenvolia.common.PrefsUtil;
import com.fenvolia.common.ResourceIds;
import com.fenvolia.common.billing.FullVersionChecker;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.TimeWrapper;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.common8.SdkVersion;

import com.fenvolia.common.callbacks.IntentCallback;
import com.fenvolia.common.callbacks.ResultCallback;

import options.OptionValue;

import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extends Intent so the plugin object itself carries the component, blurb and bundle extras that
 * describe the setting.
 */
public abstract class IntentTaskerPlugin extends Intent{
	private static Boolean sendingMessage = false;
	
	/**
	 * Worker that drains requestOkQueue; it stays non-null while the worker runs and is set back
	 * to null, under the queue lock, once the worker finds the queue empty.
	 */
	private static Thread requestOkQueueThread;
	static void setRequestOkQueueThread(Thread requestOkQueueThread) {
		IntentTaskerPlugin.requestOkQueueThread = requestOkQueueThread;
	}
	/**
	 * Pending query requests shared by all instances; the queue code synchronizes on this list for
	 * every add and remove.
	 */
	private static LinkedList<RequestQuery> requestOkQueue = new LinkedList<RequestQuery>();
	/**
	 * Raw-typed accessor used by the anonymous worker thread; callers must hold the lock on the
	 * returned list, as the worker does.
	 */
	static LinkedList getRequestOkQueue() {
		return requestOkQueue;
	}
	
	/**
	 * Path the worker takes for requests flagged setOk: OK is recorded as the last message before
	 * the broadcast goes out.
	 */
	static void requestOkFromQueue(Context context, Class clazz) {
		requestOk(context, clazz);
	}
	
	/**
	 * Stores OK as the last plugin message for clazz, then sends a plain broadcast with no
	 * passthrough data.
	 */
	private static void requestOk(Context context, Class<?> clazz) {
		Util.setLastPluginMessage(context, "OK", clazz);
		RequestQuery(context, clazz);
	}
	
	/**
	 * Broadcasts a REQUEST_QUERY without extra data; the last plugin message is left unchanged.
	 */
	public static void RequestQuery(
			Context context, 
			Class<?> clazz
			) {
		RequestQuery(context, clazz, null);
	}
	
	/**
	 * Records OK and sends the query through IntentServiceQuery, returning the passthrough message
	 * ID so a caller can match the later query to this request.
	 */
	public static int RequestQuerySetOk(
			Context context, 
			Class<?> clazz
			) {
		return RequestQuerySetOkWithPassthroughData(context, clazz, null);
	}
	
	/**
	 * Also stamps a condition-match state on the intent before sending; conditionMatch must not be
	 * null because applyToIntent is called on it directly. Unlike the two-argument form it always
	 * broadcasts and discards the message ID.
	 */
	public static void RequestQuerySetOk(
			Context context, 
			Class<?> clazz,
			IntentTaskerConditionMatch conditionMatch
			) {
		Util.setLastPluginMessage(context, "OK", clazz);
		// The ACTIVITY extra holds the fully qualified class name, which tells the receiver which
		// plugin the query is for.
		Intent intent = new Intent("com.twofortyfouram.locale.intent.action.REQUEST_QUERY")
				.putExtra("com.twofortyfouram.locale.intent.extra.ACTIVITY", clazz.getName());
		addForegroundFlag(intent);
		conditionMatch.applyToIntent(intent);
		// A passthrough message ID is attached here too, though its value is not returned.
		TaskerPlugin.Event.addPassThroughMessageID(intent);

		context.sendBroadcast(intent);
	}
	
	/**
	 * Queues the query and sends the queued queries one by one, 3 seconds apart, on a background thread.
	 */
	public static void RequestQuerySetOk(final Context context, RequestQuery query) {
		// Adding the request and checking for a worker happen under one lock, so a request added
		// right after the worker finds the queue empty still sees a null field and starts a new
		// worker.
		synchronized (requestOkQueue) {
			requestOkQueue.add(query);
			if (requestOkQueueThread == null) {
				(requestOkQueueThread = new Thread() {
					@Override
					public void run() {
						try {
							while (true) {
								RequestQuery queuedQuery;
								synchronized (getRequestOkQueue()) {
									if (getRequestOkQueue().isEmpty())
										setRequestOkQueueThread(null);
									// When the queue was empty the field is already cleared, so
									// removeFirst throws and the outer catch ends the loop.
									queuedQuery = (RequestQuery) getRequestOkQueue().removeFirst();
								}
								// setOk requests also record OK as the last plugin message; the
								// others only broadcast.
								if (queuedQuery.isSetOk()) {
									requestOkFromQueue(context, queuedQuery.getClazz());
								} else {
									RequestQuery(context, queuedQuery.getClazz());
								}
								try {
									// Sends are spaced three seconds apart, so with three queued
									// requests the last goes out about 6 seconds after the first.
									// The pause also runs after the last request, before the
									// worker sees the queue empty. Interrupts are ignored and the
									// loop goes on.
									Thread.sleep(3000L);
								} catch (InterruptedException e) {
								}
							}
						} catch (NoSuchElementException e) {
							// the queue is empty: the thread was cleared under the same lock that
							// found it empty, so the next request starts a new thread
						}
					}
				}).start();
			}
		}
	}
	
	
	/**
	 * Records OK, builds the REQUEST_QUERY intent, attaches a fresh passthrough ID and, when data
	 * is non-null, that data converted to a Bundle, then hands the intent to IntentServiceQuery,
	 * which chooses between a service and a broadcast.
	 */
	public static int RequestQuerySetOkWithPassthroughData(
			Context context, 
			Class<?> clazz, Object data
			) {
		Util.setLastPluginMessage(context, "OK", clazz);
		Intent intent = new Intent("com.twofortyfouram.locale.intent.action.REQUEST_QUERY")
				.putExtra("com.twofortyfouram.locale.intent.extra.ACTIVITY", clazz.getName());
		addForegroundFlag(intent);
		// addPassThroughMessageID returns the ID it put on the intent, which becomes the return
		// value.
		int id = TaskerPlugin.Event.addPassThroughMessageID(intent);
		if (data != null)
			TaskerPlugin.Event.addPassThroughData(intent, com.fenvolia.common.Util.toBundle(data));
		IntentServiceQuery.requestQueryThroughServiceOrBroadcast(context, intent);
		
		return id;
	}
	
	/**
	 * FLAG_RECEIVER_FOREGROUND exists only from API 16, so older devices get the intent without
	 * it; the annotation only satisfies the API-level lint check.
	 */
	@TargetApi(16)
	private static void addForegroundFlag(Intent intent) {
		if (SdkVersion.isSdkAtLeast(16))
			intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
	}

	/**
	 * Plain broadcast form that accepts an optional ready-made Bundle as passthrough data; no last
	 * message is written.
	 */
	public static void RequestQuery(Context context, Class<?> clazz, Bundle data) {
		Intent intent = new Intent("com.twofortyfouram.locale.intent.action.REQUEST_QUERY")
				.putExtra("com.twofortyfouram.locale.intent.extra.ACTIVITY", clazz.getName());
		addForegroundFlag(intent);
		TaskerPlugin.Event.addPassThroughMessageID(intent);
		if (data != null)
			TaskerPlugin.Event.addPassThroughData(intent, data);
		context.sendBroadcast(intent);
	}
	
	private static boolean setHostService(Context context, Intent intent) {
		return false;
	}
	
	/**
	 * Shared formatters for the friendlydate and friendlytime calendar variables; commas are
	 * stripped from their output where they are used.
	 */
	private static DateFormat sdf = DateFormat.getDateInstance();
    private static DateFormat sdfTime = new SimpleDateFormat("HH:mm a");

	/**
	 * Used for resources, preferences and broadcasts; the constructor that takes only an Intent
	 * leaves it null.
	 */
	protected Context context;

	/**
	 * Cached result of AutoApps.isAlpha; null until first asked.
	 */
	private Boolean isAlpha;
	
	/**
	 * Defaults are applied before any incoming values are read.
	 */
	public IntentTaskerPlugin(Context context) {
		this(context,true);

	}
	
	/**
	 * Order matters: the component is set first, then the defaults, then the instance and type IDs
	 * are read, which creates and stores them in the bundle when missing. When
	 * fillDefaultValuesInBackground returns true the defaults are written on another thread and
	 * may not be stored yet when a caller reads them.
	 */
	public IntentTaskerPlugin(Context context, boolean setFromBackground) {
		this.context = context;
		Class<?> configurationClass = getConfigActivity();
        // Without a context or a config activity the intent gets no component.
        if(configurationClass != null && context!=null) setClass(context, configurationClass);
        if (setFromBackground){
        	if (!fillDefaultValuesInBackground()){
        		setDefaultValues();
        	} else{
        		// setDefaultValues writes to preferences, not to this plugin's bundle, so this
        		// background run does not touch the Intent's extras.
        		BackgroundRunner.runInBackground(() -> setDefaultValues());
        	}
        }
        // Both getters create their value when it is absent, so a plugin built this way has an ID
        // and a type before any values are copied in.
        getPluginInstanceID();
        getPluginTypeID();
	}
	
	/**
	 * Marks data as new when it carries no instance ID, so string reads fall back to stored
	 * defaults, then copies values in through the default-aware getters.
	 */
	public IntentTaskerPlugin(Context context, Intent data){
		this(context);
		setIsNewIntent(context, data);
		initFromIntent(data);
	}
	
	/**
	 * uri names a preference; the string stored there is parsed as an intent URI and read through
	 * the plain-extras path.
	 */
	public IntentTaskerPlugin(Context context, String uri){
		this(context);
		initFromStringIntent(PrefsUtil.getString2(context, uri));
	}
	
	/**
	 * useSlash picks the reader: false reads the BUNDLE extra of data, true reads top-level extras
	 * in the form toRegularIntent writes.
	 */
	public IntentTaskerPlugin(Context context, Intent data, boolean useSlash){
		this(context);
		if (!useSlash)
			initFromIntent(data);
		else 
			initFromRegularIntent(data);
	}
	
	/**
	 * Minimal constructor with no context: only the blurb and the BUNDLE extra are copied, and no
	 * defaults or IDs are set.
	 */
	public IntentTaskerPlugin(Intent regularIntent){
		setExtraStringBlurb(regularIntent.getStringExtra("com.twofortyfouram.locale.intent.extra.BLURB"));
		setExtraBundle(regularIntent);
	}
	
	/**
	 * With isValues false only defaults and IDs are set, and data is ignored.
	 */
	public IntentTaskerPlugin(Context context, Intent data, boolean useSlash, boolean isValues, boolean setFromBackground){
		this(context,setFromBackground);
		
		if (!isValues)
			return;		
		
		if (!useSlash)
			initFromIntent(data);
		else 
			initFromRegularIntent(data);
	}
	
	/**
	 * The intent this plugin was read from; getTaskerTimeout reads the timeout hint from its
	 * extras.
	 */
	protected Intent originalIntent;
	/**
	 * Each typed key is read from the bundle of data and written into this plugin's own bundle, so
	 * every write also runs that key's trigger. Strings and string arrays fall back to stored
	 * defaults only for an intent flagged new. Booleans fall back to the stored boolean default
	 * whenever absent. Ints come from Bundle.getInt, which gives 0 for a missing key, and -1 only
	 * when data has no bundle at all.
	 */
	protected void initFromIntent(Intent data){
		originalIntent = data;
		final Intent intent = data; 
		doForAllKeys(
				(code) -> setTaskerValue(code, getTaskerValue(this.context, intent, code)),
				(code) -> setTaskerValue(code, getTaskerValue(intent, code, false).booleanValue()),
				(code) -> setTaskerValue(code, getTaskerValue(intent, code, -1).intValue()),
				(code) -> setTaskerValue(code, getTaskerValueArrayList(context, intent, code)));
	}
	
	/**
	 * Reads top-level extras named by each key. A String[] extra takes priority over a string
	 * ArrayList, and an absent list becomes empty so setTaskerValue never receives null. Missing
	 * ints read as -1 and missing booleans as false.
	 */
	public void initFromRegularIntent(Intent dataIntent){
		final Intent intent = dataIntent; 
		doForAllKeys(
				(code) -> setTaskerValue(code, intent.getStringExtra(code)),
					(code) -> setTaskerValue(code, intent.getBooleanExtra(code, false)),
					(code) -> setTaskerValue(code, intent.getIntExtra(code, -1)),
					(code) -> {
						ArrayList<String> values = null;
						String[] valuesArray = intent.getStringArrayExtra(code);
						if (valuesArray != null){
							values = new ArrayList<String>();
							Collections.addAll(values,valuesArray);
						} else{
							values = intent.getStringArrayListExtra(code);
						}
						if (values == null){
							values = new ArrayList<String>();
						}
						setTaskerValue(code, values);
					});
	}
	/**
	 * A null or unparsable string leaves the plugin with only its defaults and IDs.
	 */
	protected void initFromStringIntent(String uri){
		if (uri == null){
			return;
		}
		try {
			initFromRegularIntent(Intent.parseUri(uri, Intent.URI_INTENT_SCHEME));
		} catch (URISyntaxException e) {
		}
	}
	
	/**
	 * Dispatches each key to the callback for its type and sets foundAny once a key matched a
	 * known type. The instance and type ID keys are in the list as strings, so a read can
	 * overwrite them with null; the two calls at the end recreate them in that case.
	 */
	private void doForAllKeys(IntentCallback<String> stringCallback, IntentCallback<String> booleanCallback, IntentCallback<String> intCallback, IntentCallback<String> setCallback){
		for (Key key : getKeyList()) {
			String code = key.code;
			int type = key.type;
			if (type == stringType){
				stringCallback.run(code);
				foundAny = true;
			} else if (type == boolType){
				booleanCallback.run(code);
				foundAny = true;
			} else if (type == intType){
				intCallback.run(code);
				foundAny = true;
			} else if (type == setType){
				setCallback.run(code);
				foundAny = true;
			}
		}
		createPluginInstanceIDIfDoesntExist();
		createPluginTypeIDIfDoesntExist();
	}
	/**
	 * Suffix appended to a key to form the preference name of its default, e.g. key volume is
	 * stored as volumedefaultValMan.
	 */
	private static final String DEFAULT_VALUE_SUFIX = "defaultValMan";
	
	/**
	 * Hook for subclasses to add DefaultValue entries; the base class adds none.
	 */
	protected void fillDefaultValues(ArrayList<DefaultValue> defaultValues) {	}
	/**
	 * Returning true makes the constructor run setDefaultValues through BackgroundRunner instead
	 * of on the calling thread.
	 */
	protected boolean fillDefaultValuesInBackground() {	return false; }

	/**
	 * Writes each default to preferences under the key plus the suffix, choosing the setter by the
	 * value's exact class. Booleans, Strings and String arrays are stored; null values are skipped
	 * and any other type, such as an Integer, is ignored.
	 */
	private void setDefaultValues() {
		ArrayList<DefaultValue> defaultValues = new ArrayList<>();

		fillDefaultValues(defaultValues);

		for (DefaultValue defaultValue : defaultValues) {
			Object value = defaultValue.getValue();
			if (value == null)
				continue;
			Class clazz = value.getClass();
			if (clazz.equals(Boolean.class)){
				setTaskerDefaultValue(defaultValue.getKey(), ((Boolean)value).booleanValue());
			} else if (clazz.equals(String.class)){
				setTaskerDefaultValue(defaultValue.getKey(), (String) value);
			} else if (clazz.equals(String[].class)){
				setTaskerDefaultValue(defaultValue.getKey(), (String[]) value);
			} 
		}

	}

	/**
	 * Computed once per instance and cached in isAlpha.
	 */
	protected boolean isAlpha() {
		if (isAlpha == null){
			isAlpha = AutoApps.isAlpha(context);
		}
		return isAlpha;
	}
	
	/**
	 * True when the cached lite check reports that the app is not the lite version.
	 */
	public boolean isLicensedAlpha(){
		return !FullVersionChecker.checkLiteCached(context, false, null, null, null);
	}
	
	/**
	 * A missing instance ID is taken to mean the intent was never saved by a plugin, so it is
	 * flagged with EXTRA_IS_NEW; later string and array reads then fall back to stored defaults.
	 */
	public static void setIsNewIntent(Context context, Intent intent){
		if (getTaskerValue(context, intent, context.getString(ResourceIds.PLUGIN_INSTANCE_ID))==null){
			intent.putExtra(EXTRA_IS_NEW, true);
		}
	}
	
	public static boolean isNew(Intent intent){
		return intent.getBooleanExtra(EXTRA_IS_NEW, false);
	}
	
	protected boolean needsOverlayPermission(){
		return false;
	}
	
	/**
	 * Type codes held in Key.type and compared in doForAllKeys: 0 boolean, 1 string, 2 int, 3
	 * string array.
	 */
	private int boolType = 0;
	private int stringType = 1;
	private int intType = 2;
	private int setType = 3;
	
	/**
	 * Saves the plugin as an intent URI string in preferences under uriKey, the form the
	 * String-taking constructor reads back.
	 */
	public void storeUri(String uriKey){
		String uri = toUri();
		PrefsUtil.putString(context, uriKey, uri);
	}
	
	/**
	 * Builds the top-level-extras intent first, so the URI carries every key as its own extra,
	 * plus the component when a config activity exists.
	 */
	public String toUri(){
		return toRegularIntent().toUri(Intent.URI_INTENT_SCHEME);
	}
	
	/**
	 * Callbacks run after a value for that key is set; the map is created on the first
	 * registration.
	 */
	private HashMap<String,Runnable> keyTriggers;
	/**
	 * Does nothing when no trigger is registered for this key.
	 */
	private void checkValueTrigger(String key){
		if (keyTriggers == null)
			return;
		if (!keyTriggers.containsKey(key))
			return;
		keyTriggers.get(key).run();
	}
	
	/**
	 * The first registration for a key wins; later ones for the same key are ignored.
	 */
	public void addValueTrigger(String key, Runnable runnable){
		if (keyTriggers == null)
			keyTriggers = new HashMap<>();
		if (keyTriggers.containsKey(key))
			return;
		keyTriggers.put(key, runnable);
	}
	public void addValueTrigger(int id, Runnable runnable){
		addValueTrigger(getString(id), runnable);
	}
	
	/**
	 * Keys whose change rebuilds the blurb; resolved once, on the first addValueTriggers call.
	 */
	String[] valueTriggers = null;
    /**
     * Uses the subclass list when it is non-empty, otherwise every key in the key list including
     * the two ID keys, and registers the blurb rebuild for each. Because existing triggers win,
     * calling it again adds nothing for keys already registered.
     */
    protected void addValueTriggers(){    	
    	if (valueTriggers == null){
    		valueTriggers = getValueTriggerKeys();
			if (valueTriggers == null || valueTriggers.length == 0){
    			List<String> keys = getKeyCodeList();
	        	valueTriggers = new String[keys.size()];
	        	int index = 0;
	        	for (String key : keys) {
	        		valueTriggers[index] = key;
	        		index++;
	        	}
    		}
    	}
    	addSetStringBlurbTriggers(valueTriggers);
    }
    protected String[] getValueTriggerKeys(){
    	return new String[]{};
    }
    
	private Runnable setBlurbRunnable;
	/**
	 * One Runnable is created once and shared by every key.
	 */
	private Runnable getSetBlurbRunnable(){
		if (setBlurbRunnable == null)
			setBlurbRunnable = () -> setExtraStringBlurb();
		return setBlurbRunnable;
	}

	/**
	 * Because addValueTrigger keeps the first runnable, a key that already has another trigger
	 * does not get the blurb rebuild.
	 */
	protected void addSetStringBlurbTriggers(String... keys){
    	for (String key : keys) {
			addValueTrigger(key, getSetBlurbRunnable());
		}
    }
	
	/**
	 * Goes through the string setter, so the ID key is also added to the variable replace list and
	 * its trigger runs.
	 */
	public void setPluginInstanceId(String id){
    	setTaskerValue(ResourceIds.PLUGIN_INSTANCE_ID, id);
    }
    public void createPluginInstanceIDIfDoesntExist() {
		//keep getting the ID so that it is created forcefully
		getPluginInstanceID();
	}
    public void createPluginTypeIDIfDoesntExist() {
		//keep getting the ID so that it is created forcefully
		getPluginTypeID();
	}
    public void setPluginTypeId(String typeId){
    	setTaskerValue(ResourceIds.PLUGIN_TYPE_ID, typeId);
    }
    
    /**
     * Reads the type ID from any intent's bundle through the default-aware string getter.
     */
    public static String getTaskerIntentType(Context context, Intent intent){
    	return getTaskerValue(context, intent, context.getString(ResourceIds.PLUGIN_TYPE_ID));
    }
    
    /**
     * Assigns the subclass's fully qualified class name as the type the first time it is read
     * without a value, and stores it.
     */
    public String getPluginTypeID(){
    	String pluginTypeId = getTaskerValue(ResourceIds.PLUGIN_TYPE_ID);
        if (pluginTypeId == null){
        	pluginTypeId = getTypeName(getClass());
        	setPluginTypeId(pluginTypeId);
        }
        return pluginTypeId;
    }
    
    
    public static String getTypeName(Class<?> clazz){
        return clazz.getName();
    }
    
    
    /**
     * A random UUID is created and stored the first time the ID is read without a value. equals
     * and hashCode rely on it, so it stays fixed unless setPluginInstanceId or a read from an
     * intent replaces it.
     */
    public String getPluginInstanceID(){
        String pluginInstanceId = getTaskerValue(ResourceIds.PLUGIN_INSTANCE_ID);
        if (pluginInstanceId == null){
        	pluginInstanceId = UUID.randomUUID().toString();
        	setPluginInstanceId(pluginInstanceId);
        }
        return pluginInstanceId;
    }
    
    /**
     * Activity used as the component of this intent and of toRegularIntent; may be null.
     */
    protected abstract Class<?> getConfigActivity();
    
    public Context getContext(){
    	return context;
    }
	
	/**
	 * Creates an empty bundle and attaches it as the BUNDLE extra on first use; later calls return
	 * the cached field.
	 */
	public Bundle getExtraBundle(){   
		if (extraBundle == null){
			extraBundle = new Bundle();
			putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", extraBundle);
		}
        return extraBundle;
    }
    
    /**
     * Takes the BUNDLE extra of regularIntent, which may be null, and stores it both in the field
     * and as this intent's extra.
     */
    void setExtraBundle(Intent regularIntent) {
    	putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", extraBundle = regularIntent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE"));
	}

	public String getExtraStringBlurb() {
    	return extraStringBlurb;
    }

    /**
     * Rebuilds the blurb from the subclass text followed by the properties object's text, then
     * stores it.
     */
    public void setExtraStringBlurb() {
    	StringBuilder blurb = new StringBuilder();
    	appendToStringBlurb(blurb);
    	IntentTaskerProperties properties = getProperties();
    	if (properties != null)
    		properties.appendToStringBlurb(blurb);
    	setExtraStringBlurb(blurb.toString());
    }

    /**
     * Kept in the field and in the BLURB extra.
     */
    public void setExtraStringBlurb(String extraStringBlurb) {
    	this.extraStringBlurb = extraStringBlurb;
    	putExtra("com.twofortyfouram.locale.intent.extra.BLURB", extraStringBlurb);
    }

    public void setExtraStringBlurb(Intent regularIntent) {
    	setExtraStringBlurb(regularIntent.getStringExtra("com.twofortyfouram.locale.intent.extra.BLURB"));
	}
    
    /**
     * Identity is the instance ID alone; reading it may create one, so hashCode can write to the
     * bundle.
     */
    @Override
	public int hashCode() {
		return getPluginInstanceID().hashCode();
	}

	/**
	 * Two plugins are equal when their instance IDs match, whatever their type or values.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof IntentTaskerPlugin))
			return false;
		IntentTaskerPlugin other = (IntentTaskerPlugin) o;
		return other.getPluginInstanceID().equals(getPluginInstanceID());
	}




	/**
	 * Creates a regular Intent that holds each key of this plugin's bundle as a separate extra.
	 * @return The regular Intent that includes all data from the bundle broken out into separate items
	 */
	public Intent toRegularIntent(){
		final Intent intent;
		// A non-null config activity becomes the component of the new intent.
		if (getConfigActivity()!=null){
			intent = new Intent(context,getConfigActivity());
		} else{
			intent = new Intent();
		}
		
		// Each key is read from this plugin's bundle and written as a top-level extra. Strings go
		// through the default-aware getter, missing booleans become the stored default or false,
		// missing ints become 0 when the bundle exists because of Bundle.getInt, and string arrays
		// are written as ArrayList extras.
		doForAllKeys(
    			new IntentCallback<String>() {
					@Override
					public void run(String key) {
						String value = getTaskerValue(key);
						intent.putExtra(key, value);
					}
		    	},				    	
		    	new IntentCallback<String>() {
					@Override
					public void run(String key){
						boolean value = getTaskerValue(key, false);
						intent.putExtra(key, value);
					}
		    	},
		    	new IntentCallback<String>() {
					@Override
					public void run(String key){
						int value = getTaskerValue(key, -1);
						intent.putExtra(key, value);
					}
		    	},			    	
		    	new IntentCallback<String>(){
					@Override
					public void run(String key) {
						ArrayList<String> value = getTaskerValueArrayList(key);
						intent.putExtra(key, value);
					}
		    	});
		return intent;
	}
	
	/**
	 * Built once: subclass keys first, then the instance and type ID string keys, so the IDs come
	 * last in every walk over the list.
	 */
	private List<Key> getKeyList() {
		if (keyList == null){
			keyList = new ArrayList<Key>();
			addKeysToList();
			addStringKey(ResourceIds.PLUGIN_INSTANCE_ID);
			addStringKey(ResourceIds.PLUGIN_TYPE_ID);
		}
		return keyList;
	}
	
	/**
	 * Copy of the key codes in key-list order.
	 */
	public List<String> getKeyCodeList(){
		ArrayList<String> codes = new ArrayList<String>();
		for (Key key : getKeyList()) {
			codes.add(key.code);
		}
		return codes;
	}
	
    /**
     * Extra set on intents that carry no instance ID.
     */
    private static final String EXTRA_IS_NEW = "IS_NEW";
    
    private List<Key> keyList;
    private Bundle extraBundle;
    private String extraStringBlurb;


    /**
     * Preference key that getLastMessage reads.
     */
    private static final String LAST_MESSAGE = "lastmessa";

	private static final String LAST_MESSAGE_TIME = "LAST_MESSAGE_TIME";
    
    /**
     * Set by doForAllKeys; since the two ID keys are always in the list, it is true after any read
     * or conversion.
     */
    private boolean foundAny = false;
    public boolean foundAnyKeys(){
    	return foundAny;    	
    }
    
    //THIS IS THE VERY IMPORTANT PART WHERE YOU ADD YOUR SPECIFIC KEYS!
    protected void addKeysToList() {
		// By default the keys come from the properties object, when the subclass supplies one.
		IntentTaskerProperties properties = getProperties();
    	if (properties!=null)
    		properties.addKeysToList();
	}
    
    
    
	private IntentTaskerProperties properties;
	/**
	 * Synchronized lazy creation, so concurrent callers get the same object; when
	 * getNewIntentTaskerProperties returns null the field stays null and creation is retried on
	 * every call.
	 */
	public synchronized IntentTaskerProperties getProperties() {
		if (properties == null){
			properties = getNewIntentTaskerProperties();
		}
		return properties;
	}

	protected IntentTaskerProperties getNewIntentTaskerProperties() {
		return null;
	}
    
	/**
	 * Collects string keys with a non-empty value and array keys with at least one element, then
	 * saves them as the space-separated replace list, replacing whatever list was stored. For an
	 * intent flagged new, a stored default counts as a value.
	 */
	public void setVariablesToReplaceFromKeys(){
    	ArrayList<String> variables = new ArrayList<String>();
    	for (Key key : getKeyList()) {
			boolean needsReplacement = key.type == stringType || key.type == setType;
			if (needsReplacement){
				if (key.type == stringType && com.fenvolia.common.Util.isEmpty(getTaskerValueString(context, this, key.code, false))){
					needsReplacement = false;
				}
				if (needsReplacement && key.type == setType){
					ArrayList<String> setValues = getTaskerValueArrayList(key.code);
					if (setValues == null || setValues.size() == 0){
						needsReplacement = false;
					}
				}
				if (needsReplacement){
					variables.add(key.code);
				}
			}
		}
    	setVariablesToReplace(variables);
    }
	
	/**
	 * A key code paired with one of the four type codes.
	 */
	public static class Key{
		public Key(String code, int type) {
			this.code = code;
			this.type = type;
		}

		public String code;
		public int type;
	}
	
	/**
	 * Null becomes the literal all, for display.
	 */
	protected String getStringOrAllIfNull(String value){
		return value == null ? "all" : value;
	}
	
	protected String attachModifiers(String text, boolean exact, boolean regex, boolean caseInsensitive){
		return attachModifiers(text, exact, regex, caseInsensitive, false);
	}
	
	protected String attachModifiers(String text, boolean exact, boolean regex, boolean caseInsensitive, boolean not){
		return attachModifiers(text, exact, regex, caseInsensitive, not, false);
	}
	
	/**
	 * Appends a label for each flag in a fixed order: regex, case ins, exact, invert, contains
	 * all. E.g. text abc with exact and caseInsensitive gives abc (case ins) (exact). Null text
	 * stays null.
	 */
	protected String attachModifiers(String text, boolean exact, boolean regex, boolean caseInsensitive, boolean not, boolean containsAll){
		if (text == null)
			return text;
		if (regex)
			text += " (regex)";
		if (caseInsensitive)
			text += " (case ins)";
		if (exact)
			text += " (exact)";
		if (not)
			text += " (invert)";
		if (containsAll)
			text += " (contains all)";		
		return text;
	}	
	/**
	 * Adding a key calls getKeyList, which builds the list on first use; when called from
	 * addKeysToList during that build the field is already set, so there is no recursion.
	 * Duplicate codes are not checked.
	 */
	public void addStringKey(String code){
    	getKeyList().add(new Key(code, stringType));
    }
	
	public void addStringKey(int codeId){
    	getKeyList().add(new Key(getString(codeId), stringType));
    }
	
	public void addSetKey(String code){
    	getKeyList().add(new Key(code, setType));
    }
	
	public void addSetKey(int codeId){
    	getKeyList().add(new Key(getString(codeId), setType));
    }
	
	public void addBooleanKey(String code){
    	getKeyList().add(new Key(code, boolType));
    }
	
	public void addBooleanKey(int codeId){
    	getKeyList().add(new Key(getString(codeId), boolType));
    }
	
	public void addIntKey(String code){
    	getKeyList().add(new Key(code, intType));
    }
	
	public void addIntKey(int codeId){
    	getKeyList().add(new Key(getString(codeId), intType));
    }
    
    /**
     * Returns null when the stored value starts with %, i.e. when it holds a variable reference
     * rather than a literal.
     */
    public String getTaskerValueCheckTaskerVar(int taskerVariableId){
    	return getTaskerValueCheckTaskerVar(getString(taskerVariableId));
    }
    public String getTaskerValueCheckTaskerVar(String key){
    	return getTaskerValueString(this.context, this, key,true);
    }
    /**
     * Returns null when the whole stored value is a valid variable name according to
     * TaskerPlugin.variableNameValid.
     */
    public String getTaskerValueOrNullIfOnlyVariableAndNotSet(int idForKey){
    	String value = getTaskerValue(getString(idForKey));
    	return TaskerPlugin.variableNameValid(value) ? null : value;
    }
    /**
     * Joins the entries for several values with commas.
     */
    protected String getEntryFromListValue(int resId, int valuesId, ArrayList<String> values){
    	return getEntryFromListValue(resId, valuesId, values, ",");
    }
    
    /**
     * Parameter names are swapped relative to the static overload: valuesId is passed as its
     * resId, the values array, and resId as its valuesId, the entries array.
     */
    public String getEntryFromListValue(int valuesId, int resId, String value){
    	return getEntryFromListValue(context, valuesId, resId, value);
    }
	
	/**
	 * resId is the array of stored values and valuesId the parallel array of display entries; the
	 * first equal value gives the entry at the same index. A null value or no match gives null.
	 */
	public static String getEntryFromListValue(Context context, int resId, int valuesId, String value){
		if (value == null)
			return null;
    	String[] values = context.getResources().getStringArray(resId);
    	String[] entries = context.getResources().getStringArray(valuesId);
    	for (int i = 0; i < values.length; i++) {
			if (values[i].equals(value)){
				return entries[i];
			}
		}
    	return null;
    }
    
    /**
     * Output follows the order of the resource array, not the order of values, and values missing
     * from the array are dropped. E.g. array a,b,c with entries A,B,C and values [c, a] gives A,C.
     * Null or empty values give null, while values with no match give an empty string.
     */
    protected String getEntryFromListValue(int resId, int valuesId, ArrayList<String> values, String separator){
    	StringBuilder entry = new StringBuilder();
    	if (values == null || values.size() == 0)
    		return null;
    	String[] valuesArray = context.getResources().getStringArray(resId);
    	String[] entries = context.getResources().getStringArray(valuesId);
    	int count = 0;
    	for (int i = 0; i < valuesArray.length; i++) {
			if (values.contains(valuesArray[i])){
				if (count > 0)
					entry.append(separator);
				entry.append(entries[i]);
				count++;
			}
		}
    	return entry.toString();
    }
    
    /**
     * Package names not found among the installed apps are skipped; returns null when the
     * installed-apps list is unavailable.
     */
    public String getAppsEntry(ArrayList<String> packageNames){
    	InstalledApps apps = com.fenvolia.common.Util.getInstalledApps(context);
    	if (apps == null)
    		return null;
    	ArrayList appNames = new ArrayList<>();
    	for (String packageName : packageNames) {
			FileTarget app = apps.getByPackage(packageName);
			if (app != null)
				appNames.add(app.getName());
		}
    	return com.fenvolia.common.Util.joinAll(appNames);
    }
    

    /**
     * Returns the first capturing group of the first match when that group is non-empty, otherwise
     * value unchanged. A pattern with no group throws IndexOutOfBoundsException, which is caught,
     * so value comes back as is. E.g. regex ([0-9]+) on abc123 gives 123; an empty regex returns
     * value.
     */
    public static String getFirstGroup(String sliceRegex, String value){
    	if (com.fenvolia.common.Util.isNotEmpty(sliceRegex)){
			Matcher sliceRegexMatcher = Pattern.compile(sliceRegex).matcher(value);
			if (sliceRegexMatcher.find()){
			       try{
			    	   String group =  sliceRegexMatcher.group(1);
			    	   if (com.fenvolia.common.Util.isNotEmpty(group))
			    		   value = group;
			       } catch(IndexOutOfBoundsException e){
			    	   
			       }  
				}
		}
    	
    	return value;
    }
    
    /**
     * Logs an analytics event, then posts a notification that opens the store page for the hub app
     * when tapped.
     */
    protected void notifyAlphaNotSubscribed() {
    	Analytics.sendEvent(context, "Alpha", "Used While Not Subscribed", context.getPackageName());
		
		new NotificationInfo(context)
			.setId("alphanotsubscribed")
			.setTitle("Alpha AutoApps")
			.setText("To use an Alpha AutoApp you need to be subscribed to the 'AutoApps' app. Touch to get it now.")
			.setAction(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.autoappshub")))
			.setActionIntentType(NotificationInfo.NotificationInfoActionType.Activity)
			.notifyAutomaticType();
	}
	
	/**
	 * Base of 5000 ms, added to the host's timeout hint.
	 */
	public int getTaskerTimeout(){
    	return getTaskerTimeout(5000);
    }
    
    /**
     * With a hint the result is baseTime plus the hint, e.g. 5000 + 10000 = 15000 ms; with no
     * original intent or no hint it is getDefaultTimeout.
     */
    public int getTaskerTimeout(int baseTime){
    	int hintTimeoutMS = originalIntent == null ? -1 : TaskerPlugin.Setting.getHintTimeoutMS(originalIntent.getExtras());
    	return (hintTimeoutMS == -1 ? getDefaultTimeout() : baseTime + hintTimeoutMS);
    }
    
    /**
     * 30000 ms unless a subclass overrides it.
     */
    protected int getDefaultTimeout(){
    	return 30000;
    }
    
    public String getNullIfEmpty(String value){
    	return com.fenvolia.common.Util.nullIfEmpty(value);
    }
    
    /**
     * Hook for subclasses; the base adds nothing.
     */
    public void fillLocalVarsAndValues(HashMap<String, String> vars){
		
	}
	
	/**
	 * Sets the last plugin message to OK and requests a query for the given class.
	 * @param requestorClass The class that should receive the query request
	 */
	protected void requestQuery(Class<?> requestorClass){
		// Uses the ID-returning overload, so the query goes through IntentServiceQuery.
		RequestQuerySetOk(context, requestorClass);
	}
	
    /**
     * Default-aware read: a stored non-empty string wins; otherwise an intent flagged new gets the
     * stored default.
     */
    public static String getTaskerValue(Context context, Intent intent, String key){
		return getTaskerValueString(context, intent, key, false);
	}
    
    public String getTaskerValue(int idKey){
    	return getTaskerValue(getString(idKey));
    }
    
    public String getTaskerValue(String key){
    	return getTaskerValue(this.context, this, key);
    }
    
    /**
     * Reads from the intent's BUNDLE extra, and an empty string counts as missing. When
     * justCheckingIfItIsTaskerVar is true, a value starting with % returns null at once, without
     * the default fallback. Defaults apply only to intents marked with EXTRA_IS_NEW.
     */
    private static String getTaskerValueString(Context context,Intent intent, String key, boolean justCheckingIfItIsTaskerVar){
    	Bundle extraBundle = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
    	if (extraBundle != null){
    		String taskerValue = extraBundle.getString(key);
    		if (justCheckingIfItIsTaskerVar){
    			if (taskerValue != null && taskerValue.startsWith("%"))
    				return null;
    		}
    		if (taskerValue != null && !"".equals(taskerValue))
    			return taskerValue;
    	}

    	if (isNew(intent)){
    		return getTaskerDefaultValue(context, key);
    	} 
    	return null;
    }
    
    /**
     * Writes to any intent, creating its BUNDLE extra when absent; unlike the instance setters it
     * runs no trigger and leaves the replace list alone.
     */
    public static void setTaskerValue(Intent intent, String key, String value){
    	Bundle extraBundle = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
    	if (extraBundle == null){
    		extraBundle = new Bundle();
    		intent.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", extraBundle);
    	}
    	extraBundle.putString(key, value);
    }
    
    /**
     * Stored array values come first; for an intent flagged new the defaults are appended after
     * them rather than used in their place. Never returns null.
     */
    public static ArrayList<String> getTaskerValueArrayList(Context context,Intent intent, String key){
    	ArrayList<String> taskerValues = new ArrayList<>();
    	Bundle extraBundle = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
    	if (extraBundle != null){
    		String[] taskerValuesArray = extraBundle.getStringArray(key);
    		if (taskerValuesArray!=null){
    			for (String taskerValue : taskerValuesArray) {
    				taskerValues.add(taskerValue);	
				}
    		}
    		
    	}

    	if (isNew(intent)){
    		for (String value : getTaskerDefaultValueArray(context, key)) {
    			taskerValues.add(value);
			}
    	} 
    	return taskerValues;
    }
    public ArrayList<String> getTaskerValueArrayList(int id){
    	return getTaskerValueArrayList(context, this, getString(id));
    }
    public ArrayList<String> getTaskerValueArrayList(String key){
    	return getTaskerValueArrayList(context, this, key);
    }
    
    public static String getLastMessage(Context context){
    	return PrefsUtil.getString2(context, LAST_MESSAGE);
    }
    
    /**
     * Every default lookup uses the key plus DEFAULT_VALUE_SUFIX as the preference name.
     */
    public static String getTaskerDefaultValue(Context context, String key){
    	return PrefsUtil.getString2(context, key + DEFAULT_VALUE_SUFIX);
    }
    public static String[] getTaskerDefaultValueArray(Context context, String key){
    	return PrefsUtil.getStringArray(context, key + DEFAULT_VALUE_SUFIX);
    }    
    public String getTaskerDefaultValue(String key){
    	return getTaskerDefaultValue(context, key);
    }
    public String[] getTaskerDefaultValueArray(String key){
    	return getTaskerDefaultValueArray(context, key);
    }    
    public void setTaskerDefaultValue(String key, String value){
    	PrefsUtil.putString(context, key + DEFAULT_VALUE_SUFIX, value);
    }
    public void setTaskerDefaultValue(String key, boolean value){
    	PrefsUtil.putBoolean(context, key + DEFAULT_VALUE_SUFIX, value);
    }
    /**
     * Falls back to defaultIfNotSet when no boolean default was stored.
     */
    public Boolean getTaskerDefaultValue(String key, boolean defaultIfNotSet){
    	return PrefsUtil.getBooleanOrDefault(context, key+DEFAULT_VALUE_SUFIX, defaultIfNotSet);
    }
    public void setTaskerDefaultValue(String key, String[] values){
    	PrefsUtil.putStringArray(context, key + DEFAULT_VALUE_SUFIX, values);
    }
    
	/**
	 * True only for keys present in this plugin's bundle with a non-null value; defaults are not
	 * consulted.
	 */
	public boolean isTaskerValueSet(String key){
		return getExtraBundle().containsKey(key) && getExtraBundle().get(key)!=null;
	}
    /**
     * Same lookup as the static getEntryFromListValue; null when value matches no entry.
     */
    public String getValueDescription(int idForValueArray, int idForDescriptionArray, String value){
    	String[] values = context.getResources().getStringArray(idForValueArray);
    	String[] descriptions = context.getResources().getStringArray(idForDescriptionArray);
    	for (int i = 0; i < values.length; i++) {
			if (values[i].equals(value))
				return descriptions[i];
		}
    	return null;
	}
    public String getString(int resId){
    	return context.getString(resId);
    }
    /**
     * Writes the names separated by spaces, with a trailing space, and skips any the subclass asks
     * to ignore; e.g. [a, b] gives a, a space, b and a final space.
     */
    private void setVariablesToReplace(ArrayList<String> variables){
    	StringBuilder sb = new StringBuilder();
    	ArrayList<String> ignoreReplacements = getVariablesToIgnoreReplacements();
    	for (String variable : variables) {
    		if (ignoreReplacements !=null && ignoreReplacements.contains(variable))
    			continue;
			sb.append(variable);
			sb.append(" ");
		}
    	getExtraBundle().putString("net.dinglisch.android.tasker.extras.VARIABLE_REPLACE_KEYS", sb.toString());
    }
    protected ArrayList<String> getVariablesToIgnoreReplacements(){
		return null;
	}


	/**
	 * Splits the stored list on single spaces; String.split drops the empty piece after the
	 * trailing space, while an empty stored string yields one empty element.
	 */
	private ArrayList<String> getVariablesToReplace(){
    	ArrayList<String> variablesFromBundle = null;
    	String variableString = getExtraBundle().getString("net.dinglisch.android.tasker.extras.VARIABLE_REPLACE_KEYS");
    	if (variableString != null)
    		variablesFromBundle = new ArrayList<String>(Arrays.asList(variableString.split(" ")));
    	else
    		variablesFromBundle = new ArrayList<String>(); 
		return variablesFromBundle;
    }
	
	public ArrayList<TaskerVariableClass> getSelectedTaskerVariables(){
    	return null;
    }
	
	public ArrayList<TaskerVariableClass> getTaskerVariables(){
    	return null;
    }
	
	public ArrayList<String> getFieldsToGet(){
		return null;
	}
	
	public void setFieldsToGet(ArrayList<String> fieldsToGet){
		
	}
	
	public String getFieldsToGetEntry(){
		return null;
	}
	
	public Integer getForegroundServiceFlags(){
		return null;
	}
    
    /**
     * Compares the class name with the type ID stored in the intent.
     */
    public static boolean isOfType(Context context, Intent intent, Class<?> clazz){
    	return getTypeName(clazz).equals(getTaskerIntentType(context, intent));
    }
    
    /**
     * Puts the string, adds the key to the replace list once when asked, then runs the trigger
     * last so it sees both the new value and the updated list.
     */
    public void setTaskerValue(String key, String value, boolean canBeVarInteractiveMode){
    	getExtraBundle().putString(key, value);
    	
    	if (canBeVarInteractiveMode){
	    	ArrayList<String> variables = getVariablesToReplace();
	    	if (!variables.contains(key))
	    		variables.add(key);
	    	setVariablesToReplace(variables);
    	}
    	checkValueTrigger(key);
    }
    
    public void setTaskerValue(int idKey, String value, boolean canBeVarInteractiveMode){
    	setTaskerValue(getString(idKey), value, canBeVarInteractiveMode);
    }
    
    /**
     * Plain string writes always add the key to the replace list.
     */
    public void setTaskerValue(String key, String value){
    	setTaskerValue(key, value, true);
    }
    public void setTaskerValue(String key, boolean value){
    	// Booleans and ints are never added to the replace list.
    	getExtraBundle().putBoolean(key, value);
    	checkValueTrigger(key);
    }
    public void setTaskerValue(String key, int value){
    	getExtraBundle().putInt(key, value);
    	checkValueTrigger(key);
    }
    
    public void setTaskerValue(int idKey, String value){
    	setTaskerValue(getString(idKey), value);
    }
    
    /**
     * Copies the set into a list in its iteration order.
     */
    public void setTaskerValue(String key, Set<String> value){
    	ArrayList<String> values = new ArrayList<String>();
    	for (String val : value) {
			values.add(val);
		}
    	setTaskerValue(key, values);
    }
    
    public void setTaskerValue(int idKey, Set<String> value){
    	setTaskerValue(getString(idKey), value);
    }
    
    /**
     * Stored as String[], the form getTaskerValueArrayList reads back with getStringArray.
     */
    public void setTaskerValue(String key, ArrayList<String> value){
    	getExtraBundle().putStringArray(key, value.toArray(new String[value.size()]));
    	checkValueTrigger(key);
    }
    
    public void setTaskerValue(int idKey, ArrayList<String> value){
    	setTaskerValue(getString(idKey), value);
    }
    
    public void setTaskerValue(int idKey, boolean value){
    	setTaskerValue(getString(idKey), value);
    }
    
    public void setTaskerValue(int idKey, int value){
    	setTaskerValue(getString(idKey), value);
    }
    
    public Integer getTaskerValue(int idKey, int defaultValueIfNotSet){
    	return getTaskerValue(getString(idKey), defaultValueIfNotSet);
    }
    
    public Integer getTaskerValue(String key, int defaultValueIfNotSet){
    	return getTaskerValue(this, key, defaultValueIfNotSet);
    }
    
    public Boolean getTaskerValue(int idKey, boolean defaultValueIfNotSet){
    	return getTaskerValue(getString(idKey), defaultValueIfNotSet);
    }
    
    public Boolean getTaskerValue(String key, boolean defaultValueIfNotSet){
    	return getTaskerValue(this, key, defaultValueIfNotSet);
    }
    
    /**
     * A missing bundle or a null entry falls back to the stored boolean default and then to
     * defaultValueIfNotSet. A stored value of another type makes the cast throw
     * ClassCastException.
     */
    public Boolean getTaskerValue(Intent intent, String key, boolean defaultValueIfNotSet){
    	Bundle extraBundle = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
    	if (extraBundle != null){
    		Object object = extraBundle.get(key);
    		if (object == null){
    			return getTaskerDefaultValue(key, defaultValueIfNotSet); 
    		}
    		return (Boolean)object;
    	}
    	return getTaskerDefaultValue(key, defaultValueIfNotSet); 
	}
    
    /**
     * defaultValueIfNotSet is used only when the intent has no BUNDLE extra; with a bundle,
     * Bundle.getInt returns 0 for a missing key.
     */
    public static Integer getTaskerValue(Intent intent, String key, int defaultValueIfNotSet){
    	Bundle extraBundle = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
    	if (extraBundle != null){
    		return extraBundle.getInt(key);
    	}
    	return defaultValueIfNotSet; 
	}
    
    /**
     * Appends nothing when the option is null, empty or equal to valueForNull; otherwise goes
     * through the Object overload, which appends its toString.
     */
    public void appendIfNotNull(StringBuilder blurb, String appendAfter, OptionValue what, String valueForNull){
    	if (what!=null && com.fenvolia.common.Util.isNotEmpty(what.getValue()) && !what.getValue().equals(valueForNull))
    		appendIfNotNull(blurb, appendAfter, what);

    }
    
    public void appendIfNotNull(StringBuilder blurb, int appendAfterResId, String what){
    	appendIfNotNull(blurb, getString(appendAfterResId), what, false);

    }
    
    public void appendIfNotNull(StringBuilder blurb, String appendAfter, String what){
    	appendIfNotNull(blurb, appendAfter, what, false);

    }

   	/**
   	 * valueForNull is treated like null, e.g. passing all hides the all value.
   	 */
   	public void appendIfNotNull(StringBuilder blurb, String appendAfter, String what, String valueForNull){
		if (what!=null && !what.equals(valueForNull))
			appendIfNotNull(blurb, appendAfter, what);

	}
    
    /**
     * Forwards with use false, so a false value appends nothing.
     */
    public void appendIfNotNull(StringBuilder blurb, String appendAfter, boolean what){
    	appendIfNotNull(blurb, appendAfter, what, false);
    }
    
    /**
     * Null and Boolean false append nothing; anything else is appended by its toString through
     * Util.appendLabeledValue.
     */
    public void appendIfNotNull(StringBuilder blurb, String appendAfter, Object what){
    	if (what==null)
    		return;
    	if (what instanceof Boolean && !((Boolean)what).booleanValue())
    		return;
    	appendIfNotNull(blurb, appendAfter, what.toString(), false);
    }
    
    /**
     * use true makes a false value appear as false; otherwise only true is shown.
     */
    public void appendIfNotNull(StringBuilder blurb, String appendAfter, boolean what, boolean use){
    	if (!use && !what)
    		return;
    	appendIfNotNull(blurb, appendAfter, Boolean.toString(what));

    }
    
    public void appendIfNotNull(StringBuilder blurb, String appendAfter, String what, boolean first){
    	com.fenvolia.common.Util.appendLabeledValue(blurb, appendAfter, what, first);

    }
    
    /**
     * Null or empty what adds nothing. Entries are separated by newlines, and first puts prepend
     * after the value, otherwise before the label. E.g. label Name, value x, prepend > and first
     * false gives > Name: x.
     */
    public void appendIfNotNull(StringBuilder blurb, String appendAfter, String what, String prepend, boolean first){
    	if (what == null || what.equals(""))
    		return;
    	if(blurb.length() > 0)
            blurb.append("\n");

    	String toAppend = appendAfter + ": " + what;
    	
    	if (first)
    		toAppend = toAppend + " " + prepend;
    	else
    		toAppend = prepend + " " + toAppend;

    	blurb.append(toAppend);
    }
    
    protected void appendToStringBlurb(StringBuilder blurb){
    	
    }
    
    /**
     * Prefix passed on to variable discovery; null unless overridden.
     */
    protected String getVarNamePrefix(){
		return null;
	}
	
	/**
	 * Null means every variable is added.
	 */
	protected ArrayList<String> getOnlyAddTheseTaskerVariables(){
		return null;
	}
	
	/**
	 * A null filter admits every name; multi-value names are matched with () appended, e.g. key
	 * items with isMultiple matches only items() in the filter.
	 */
	public static boolean shouldAdd(String key, ArrayList<String> onlyAddThese, boolean isMultiple){
		String keyToTest = key + (isMultiple ? "()" : "");
		if (onlyAddThese == null || onlyAddThese.contains(keyToTest))
			return true;
		else
			return false;
	}
	
	/**
	 * Index 0 stores under the bare name; index n stores under the name plus n, and index 1 also
	 * under the bare name. E.g. minute with index 2 gives minute2 only. The filter is checked
	 * against the name without the index.
	 */
	private static void addIfOnlyAddTheseContains(HashMap<String, String> vars, String varName, String value, int index, ArrayList<String> onlyAddThese){
		if (shouldAdd(varName, onlyAddThese, false)){
			vars.put(varName + (index > 0 ? "" + index : ""), value);
			if (index == 1){
				vars.put(varName, value);
			}
		}
	}
	
	private static void addIfOnlyAddTheseContains(ArrayList<TaskerVariableClass> variables, String name, String label, ArrayList<String> onlyAddThese){
		if (shouldAdd(name, onlyAddThese, false)){
			variables.add(new TaskerVariableClass(name, label));
		}
	}
	
	/**
	 * Adds clock fields, friendly strings and time-to-go counts for the calendar. hour comes from
	 * Calendar.HOUR, the 12-hour field, and month is shifted by one because Calendar months start
	 * at 0. A null calendar adds nothing.
	 */
	public static void addCalendarVariable(HashMap<String, String> vars, String varName, Calendar calendar, int index, ArrayList<String> onlyAddThese){
		if (calendar == null)
			return;
		addIfOnlyAddTheseContains(vars, varName + "minute", Integer.toString(calendar.get(Calendar.MINUTE)), index, onlyAddThese);
		addIfOnlyAddTheseContains(vars, varName + "hour", Integer.toString(calendar.get(Calendar.HOUR)), index, onlyAddThese);
		addIfOnlyAddTheseContains(vars, varName + "day", Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)), index, onlyAddThese);
		addIfOnlyAddTheseContains(vars, varName + "month", Integer.toString(calendar.get(Calendar.MONTH) + 1), index, onlyAddThese);
		addIfOnlyAddTheseContains(vars, varName + "year", Integer.toString(calendar.get(Calendar.YEAR)), index, onlyAddThese);
		addIfOnlyAddTheseContains(vars, varName + "friendlydate", sdf.format(calendar.getTime()).replace(",", ""), index, onlyAddThese);
		addIfOnlyAddTheseContains(vars, varName + "friendlytime", sdfTime.format(calendar.getTime()).replace(",", ""), index, onlyAddThese);
		// The Time object only feeds TimeWrapper, which supplies the time-to-go strings.
		Time time = new Time();
		time.set(calendar.getTimeInMillis());
		TimeWrapper timeWrapper = new TimeWrapper(time);
		addIfOnlyAddTheseContains(vars, varName + "seconds", timeWrapper.getTimeToGo().getSecondsString(), index, onlyAddThese);
		addIfOnlyAddTheseContains(vars, varName + "secondsc", timeWrapper.getTimeToGo().getSecondsCumulativeString(), index, onlyAddThese);
		addIfOnlyAddTheseContains(vars, varName + "minutes", timeWrapper.getTimeToGo().getMinutesString(), index, onlyAddThese);
		addIfOnlyAddTheseContains(vars, varName + "minutesc", timeWrapper.getTimeToGo().getMinutesCumulativeString(), index, onlyAddThese);
		addIfOnlyAddTheseContains(vars, varName + "hours", timeWrapper.getTimeToGo().getHoursString(), index, onlyAddThese);
		addIfOnlyAddTheseContains(vars, varName + "hoursc", timeWrapper.getTimeToGo().getHoursCumulativeString(), index, onlyAddThese);
		addIfOnlyAddTheseContains(vars, varName + "days", timeWrapper.getTimeToGo().getDaysString(), index, onlyAddThese);
		addIfOnlyAddTheseContains(vars, varName + "daysc", timeWrapper.getTimeToGo().getDaysCumulativeString(), index, onlyAddThese);
		addIfOnlyAddTheseContains(vars, varName + "months", timeWrapper.getTimeToGo().getMonthsString(), index, onlyAddThese);
		addIfOnlyAddTheseContains(vars, varName + "monthsc", timeWrapper.getTimeToGo().getMonthsCumulativeString(), index, onlyAddThese);
		addIfOnlyAddTheseContains(vars, varName + "years", timeWrapper.getTimeToGo().getYearsString(), index, onlyAddThese);
		addIfOnlyAddTheseContains(vars, varName + "yearsc", timeWrapper.getTimeToGo().getYearsCumulativeString(), index, onlyAddThese);
	}
	
	/**
	 * Lists the same suffixes addCalendarVariable fills, each labelled with the variable's own
	 * label plus a description.
	 */
	public static void addCalendarVariablesToActivityResult(ArrayList<TaskerVariableClass> variables, TaskerVariableClass variable, ArrayList<String> onlyAddThese){
		addIfOnlyAddTheseContains(variables, variable.getName() + "minute", variable.getLabel() + ": Minute", onlyAddThese);
		addIfOnlyAddTheseContains(variables, variable.getName() + "hour", variable.getLabel() + ": Hour", onlyAddThese);
		addIfOnlyAddTheseContains(variables, variable.getName() + "day", variable.getLabel() + ": Day", onlyAddThese);
		addIfOnlyAddTheseContains(variables, variable.getName() + "month", variable.getLabel() + ": Month", onlyAddThese);
		addIfOnlyAddTheseContains(variables, variable.getName() + "year", variable.getLabel() + ": Year", onlyAddThese);
		addIfOnlyAddTheseContains(variables, variable.getName() + "friendlydate", variable.getLabel() + ": Friendly, human readable Date", onlyAddThese);
		addIfOnlyAddTheseContains(variables, variable.getName() + "friendlytime", variable.getLabel() + ": Friendly, human readable Time", onlyAddThese);
		addIfOnlyAddTheseContains(variables, variable.getName() + "seconds", variable.getLabel() + ": Seconds to go", onlyAddThese);
		addIfOnlyAddTheseContains(variables, variable.getName() + "secondsc", variable.getLabel() + ": Cummulative Seconds to go ", onlyAddThese);
		addIfOnlyAddTheseContains(variables, variable.getName() + "minutes", variable.getLabel() + ": Minutes to go", onlyAddThese);
		addIfOnlyAddTheseContains(variables, variable.getName() + "minutesc", variable.getLabel() + ": Cummulative Minutes to go", onlyAddThese);
		addIfOnlyAddTheseContains(variables, variable.getName() + "hours", variable.getLabel() + ": Hours to go", onlyAddThese);
		addIfOnlyAddTheseContains(variables, variable.getName() + "hoursc", variable.getLabel() + ": Cummulative Hours to go", onlyAddThese);
		addIfOnlyAddTheseContains(variables, variable.getName() + "days", variable.getLabel() + ": Days to go", onlyAddThese);
		addIfOnlyAddTheseContains(variables, variable.getName() + "daysc", variable.getLabel() + ": Cummulative Days to go", onlyAddThese);
		addIfOnlyAddTheseContains(variables, variable.getName() + "months", variable.getLabel() + ": Months to go", onlyAddThese);
		addIfOnlyAddTheseContains(variables, variable.getName() + "monthsc", variable.getLabel() + ": Cummulative Months to go", onlyAddThese);
		addIfOnlyAddTheseContains(variables, variable.getName() + "years", variable.getLabel() + ": Years to go", onlyAddThese);
		addIfOnlyAddTheseContains(variables, variable.getName() + "yearsc", variable.getLabel() + ": Cummulative Years to go", onlyAddThese);
	}
	
	/**
	 * Maps each item with the callback, then stores the results as name1, name2 and so on;
	 * exceptions from the callback propagate.
	 */
	public static <T> void addArrayVariable(
			HashMap<String, String> vars,
			String varName,
			List<T> values,
			ResultCallback<T,String> callback) throws Exception{
		ArrayList<String> realValues = new ArrayList<String>();
		for (T value : values) {
			realValues.add(callback.call(value));
		}
		addArrayVariable(vars, varName, realValues);
	}
	
	public static void addArrayVariable(
			HashMap<String, String> vars,
			String varName,
			List<String> values){
    	addArrayVariable(vars, varName, values.toArray(new String[values.size()]));
		
	}
	
	/**
	 * A null joinString gives indexed variables; otherwise one joined value, stored only when
	 * non-empty.
	 */
	public static void addArrayVariableJoined(
			HashMap<String, String> vars,
			String varName,
			List<String> values, String joinString
			){
		if (joinString == null){
			addArrayVariable(vars, varName, values);
		} else{
			String valuesJoined = com.fenvolia.common.Util.join(values, joinString);
			if (com.fenvolia.common.Util.isNotEmpty(valuesJoined)){
				vars.put(varName, valuesJoined);
			}
		}
	}
	
	public static void addArrayVariable(
			HashMap<String, String> vars,
			String varName,
			List<String> values,
			String sliceRegex
	){
    	addArrayVariable(vars, varName, values.toArray(new String[values.size()]), sliceRegex);		
	}
	
	public static void addArrayVariable(
			HashMap<String, String> vars,
			String varName,
			List<String> values,
			String sliceRegex,
			Integer advanceUntil
	){
    	addArrayVariable(vars, varName, values.toArray(new String[values.size()]), sliceRegex, advanceUntil);		
	}
	
	public static void addArrayVariable(
			HashMap<String, String> vars,
			String varName,
			String[] values
	){
		addArrayVariable(vars, varName, values, (String)null);
	}
	
	public static void addArrayVariable(
			HashMap<String, String> vars,
			String varName,
			String[] values,
			String sliceRegex
	){
		addArrayVariable(vars, varName, values, sliceRegex, null);
	}
	
	/**
	 * Numbering starts at 1: values [x, y] under name v give v1 and v2, each first sliced by
	 * sliceRegex. advanceUntil pads the remaining slots with references to themselves, e.g.
	 * advanceUntil 4 adds v3 = %v3 and v4 = %v4. Null values add nothing, not even padding.
	 */
	public static void addArrayVariable(
			HashMap<String, String> vars,
			String varName,
			String[] values,
			String sliceRegex,
			Integer advanceUntil
	){
		if (values == null)
			return;

		int i = 1;
		for (String value : values) {
			value = getFirstGroup(sliceRegex,value);
			String varNameInternal = varName+i;
			vars.put(varNameInternal, value);
			i++;
		}

		if (advanceUntil != null){
			for (;i<=advanceUntil;i++){
				String varNameInternal = varName+i;
				vars.put(varNameInternal, "%" + varNameInternal);
			}	
		}
	}
	
	/**
	 * Uses this plugin's prefix and no filter.
	 */
	public <T> void addLocalVarAndValues(T lastUpdate, HashMap<String,String> vars){
		addLocalVarAndValues(lastUpdate, vars, null);
	}
	
	public <T> void addLocalVarAndValues(T lastUpdate, HashMap<String,String> vars, ArrayList<String> onlyAddThese){
		vars.putAll(getLocalVarAndValues(context, lastUpdate, onlyAddThese));
	}
	
	/**
	 * An explicit prefix takes the place of getVarNamePrefix.
	 */
	public <T> void addLocalVarAndValues(T lastUpdate, String prefix, HashMap<String,String> vars, ArrayList<String> onlyAddThese){
		vars.putAll(getLocalVarAndValues(context, prefix, lastUpdate, onlyAddThese));
	}
	
	public <T> HashMap<String,String> getLocalVarAndValues(Context context, T lastUpdate){
		return getLocalVarAndValues(context, lastUpdate, null);
	}
	
	public <T> HashMap<String,String> getLocalVarAndValues(Context context, T lastUpdate, ArrayList<String> onlyAddThese){
		return getLocalVarAndValues(context, getVarNamePrefix(), lastUpdate, onlyAddThese);
	}
	
	public static <T> HashMap<String,String> getLocalVarAndValues(Context context, String prefix,  T lastUpdate){
		return getLocalVarAndValues(context, prefix, lastUpdate, (ArrayList<String>)null);
	}
	
	public static <T> HashMap<String,String> getLocalVarAndValues(Context context, String prefix,  T lastUpdate, ArrayList<String> onlyAddThese){
		return getLocalVarAndValues(context, prefix, lastUpdate, onlyAddThese, null);
	}
	
	/**
	 * Builder form; emptyValue stays null.
	 */
	public static <T> HashMap<String,String> getLocalVarAndValues(Context context, String prefix,  T lastUpdate, ArrayList<String> onlyAddThese, Object objectWithVariableName){
		return getLocalVarAndValues(new GetLocalVarAndValuesArgs<T>()
				.setPrefix(prefix)
				.setLastUpdate(lastUpdate)
				.setOnlyAddThese(onlyAddThese)
				.setObjectWithVariableName(objectWithVariableName));
	}
	
	/**
	 * For a single object, each variable is read from lastUpdate and stored under its bare name,
	 * arrays are expanded to name1, name2 and so on, and calendars go through addCalendarVariable
	 * with index 0. For a list, item i stores each name plus i, and item 1 also under the bare
	 * name. A null lastUpdate gives an empty map.
	 */
	public static <T> HashMap<String,String> getLocalVarAndValues(GetLocalVarAndValuesArgs<T> args){
		Context context = args.getContext();
		T lastUpdate = args.getLastUpdate();
		String prefix = args.getPrefix();
		ArrayList<String> onlyAddThese = args.getOnlyAddThese();
		Object objectWithVariableName = args.getObjectWithVariableName();
		String emptyValue = args.getEmptyValue();
		HashMap<String,String> vars = new HashMap<String,String>();
		if (lastUpdate == null)
			return vars;
		// Any ArrayList or subclass takes the list path; other collections are read as a single
		// object.
		if (!ArrayList.class.isAssignableFrom(lastUpdate.getClass())){
			for (TaskerVariableClass variable : BroadcastReceiverQuery.getTaskerVariableClasses(context, prefix, lastUpdate, false, objectWithVariableName)) {
				try{
					String varName = variable.getOriginalName();
					if (variable.isCalendar()){
						addCalendarVariable(vars, varName, variable.getValueCalendar(lastUpdate), 0, onlyAddThese);
						continue;
					}
					if (shouldAdd(varName, onlyAddThese, variable.isMultiple())){
						if (variable.isMultiple()){
							addArrayVariable(vars, varName, variable.getValueArray(lastUpdate));
						} else {
							vars.put(varName, variable.getValue(lastUpdate));
						}
					}
				} catch(IllegalArgumentException e){
					// variables whose value can't be read are skipped
				}
			}
		} else {
			// each item of the list gets its own index appended to the variable names
			ArrayList<TaskerVariableClass> variables = null;
			int i = 1;
			for (Object item : (ArrayList<?>) lastUpdate) {
				if (variables == null)
					variables = BroadcastReceiverQuery.getTaskerVariableClasses(context, prefix, item, false);
				for (TaskerVariableClass variable : variables) {
					try{
						String varName = variable.getOriginalName();
						String varNameWithIndex = varName + i;
						if (variable.isCalendar()){
							addCalendarVariable(vars, varName, variable.getValueCalendar(item), i, onlyAddThese);
							continue;
						}
						if (shouldAdd(varName, onlyAddThese, variable.isMultiple())){
							if (variable.isMultiple()){
								// Array values of a list item are joined with =:= into one
								// variable rather than expanded.
								String[] valueArray = variable.getValueArray(item);
								if (valueArray != null){
									vars.put(varNameWithIndex, com.fenvolia.common.Util.joinArray(valueArray, "=:="));
									if (i == 1)
										vars.put(varName, com.fenvolia.common.Util.joinArray(valueArray, "=:="));
								}
								continue;
							}
							// A null value becomes emptyValue, which is itself null unless set in
							// the args.
							String value = variable.getValue(item);
							if (value == null)
								value = emptyValue;
							vars.put(varNameWithIndex, value);
							if (i == 1)
								vars.put(varName, value);
						}
					} catch(IllegalArgumentException e){
						// variables whose value can't be read are skipped
					}
				}
				i++;
			}
		}
		return vars;
	}
	
	/**
	 * Parameter object for getLocalVarAndValues; setters return this for chaining. The context
	 * always comes from the application instance, not from the caller.
	 */
	public static class GetLocalVarAndValuesArgs<T>{
		String prefix;
		T lastUpdate;
		Object objectWithVariableName;
		ArrayList<String> onlyAddThese;
		String emptyValue;
		
		public Context getContext(){
			return CommonApplication.getInstance();
		}
		
		public String getPrefix() {
			return prefix;
		}
		public T getLastUpdate() {
			return lastUpdate;
		}
		public Object getObjectWithVariableName() {
			return objectWithVariableName;
		}
		public ArrayList<String> getOnlyAddThese() {
			return onlyAddThese;
		}	
		public String getEmptyValue() {
			return emptyValue;
		}

		public GetLocalVarAndValuesArgs<T> setPrefix(String prefix) {
			this.prefix = prefix;
			return this;
		}
		public GetLocalVarAndValuesArgs<T> setLastUpdate(T lastUpdate) {
			this.lastUpdate = lastUpdate;
			return this;
		}
		public GetLocalVarAndValuesArgs<T> setObjectWithVariableName(Object objectWithVariableName) {
			this.objectWithVariableName = objectWithVariableName;
			return this;
		}
		public GetLocalVarAndValuesArgs<T> setOnlyAddThese(ArrayList<String> onlyAddThese) {
			this.onlyAddThese = onlyAddThese;
			return this;
		}		
		public GetLocalVarAndValuesArgs<T> setEmptyValue(String emptyValue) {
			this.emptyValue = emptyValue;
			return this;
		}

	}
	
	
	/**
	 * JSON form built by IntentTaskerPluginHelper from the same arguments.
	 */
	public static <T> String getLocalVarAndValuesJSON(Context context, String prefix,  T lastUpdate){
		return getLocalVarAndValuesJSON(context, prefix, lastUpdate, null);
	}
	
	public static <T> String getLocalVarAndValuesJSON(Context context, String prefix,  T lastUpdate, ArrayList<String> onlyAddThese){
		return getLocalVarAndValuesJSON(context, prefix, lastUpdate, onlyAddThese, null);
	}
	
	public static <T> String getLocalVarAndValuesJSON(Context context, String prefix,  T lastUpdate, ArrayList<String> onlyAddThese, Object objectWithVariableName){
		return IntentTaskerPluginHelper.getLocalVarAndValuesJSON(new GetLocalVarAndValuesArgs<T>()
				.setPrefix(prefix)
				.setLastUpdate(lastUpdate)
				.setOnlyAddThese(onlyAddThese)
				.setObjectWithVariableName(objectWithVariableName));
	}
	
	
	/**
	 * An inner class so its resource-ID constructor can resolve the key through the enclosing
	 * plugin's context.
	 */
	public class DefaultValue{
		private String key;
		private Object value;
		
		
		
		public DefaultValue(String key, Object value) {
			this.key = key;
			this.value = value;
		}
		public DefaultValue(int keyResId, Object value) {
			this(IntentTaskerPlugin.this.getString(keyResId), value);
		}
		public String getKey() {
			return key;
		}
		public Object getValue() {
			return value;
		}
		public void setKey(String key) {
			this.key = key;
		}
		public void setValue(Object value) {
			this.value = value;
		}		
	}
	
	
	/**
	 * With a join string, each value is sliced by sliceRegex and empty results become empty
	 * strings before joining, so positions are kept. E.g. [a1, b, c3] with regex ([0-9]) and join
	 * , gives 1,b,3, since b has no match and stays as is.
	 */
	public static void addArrayVariableJoined(
			HashMap<String, String> vars,
			String varName,
			List<String> values,
			String sliceRegex,
			String joinString
			){
		if (joinString == null){
			addArrayVariable(vars,varName,values,sliceRegex);
		} else {
			String valuesJoined = com.fenvolia.common.Util.joinMapped(values, joinString, (ResultCallback<String, String>) value -> {
				value = getFirstGroup(sliceRegex, value);
				if (com.fenvolia.common.Util.isEmpty(value))
					value = "";
				return value;
			});
			if (com.fenvolia.common.Util.isNotEmpty(valuesJoined)){
				vars.put(varName, valuesJoined);
			}
		}
	}
	
	/**
	 * Reads the last plugin message from preferences.
	 */
	protected HashMap<String, String> fillLocalVarsAndValues(HashMap<String, String> vars, String commandSingle, String commandMultiple, String preExtraCommand){
		return fillLocalVarsAndValues(getLastMessage(context),vars,commandSingle,commandMultiple,preExtraCommand);
	}
	/**
	 * Splits the message into text and command parts: the text goes under commandSingle,
	 * parameters under preExtraCommand1, preExtraCommand2 and so on, and commands under
	 * commandMultiple when there is one, or commandMultiple1, commandMultiple2 and so on when
	 * there are several. When getMessageAndCommand returns null, vars comes back unchanged.
	 */
	protected HashMap<String, String> fillLocalVarsAndValues(String lastPluginMessage, HashMap<String, String> vars, String commandSingle, String commandMultiple, String preExtraCommand){
		MessageAndCommand messageAndCommand = Util.getMessageAndCommand(lastPluginMessage);
		if (messageAndCommand!=null){
			vars.put(commandSingle, messageAndCommand.getMessage());
			int i = 1;
			for(String command:messageAndCommand.getCommandParams()){
				vars.put(preExtraCommand+i, command);
				i++;
			}
			if (messageAndCommand.getCommand().size() == 1){
				vars.put(commandMultiple, messageAndCommand.getCommand().get(0));
			} else if (messageAndCommand.getCommand().size() > 1){
				for(int j = 0; j < messageAndCommand.getCommand().size();j++){
					vars.put(commandMultiple + (j+1), messageAndCommand.getCommand().get(j));
				}
			}
		}
		return vars;
	}
}
