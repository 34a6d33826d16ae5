/*
 * Runs GenericAction objects inside an IntentService and lets the caller wait for them as a
 * Completable. dispatchAction stores a CompletableSubject under the action's id in a static map,
 * turns the action into an intent carrying its class name and id, and starts this service.
 * onHandleIntent rebuilds the action from the extras with Gson, executes it on the service's
 * worker thread, and completes or fails the subject stored under the same id. The map is shared by
 * caller threads and the worker, so every access to it holds the class monitor.
 */
package com.fenvolia.common.genericactions;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import io.reactivex.subjects.CompletableSubject;

import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.JsonProvider;
import com.fenvolia.common.Util;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.common8.ServiceStarter;

import io.reactivex.Completable;
import com.fenvolia.common.callbacks.IntentCallback;
import java.util.HashMap;

public class ServiceGenericActions extends IntentService {

    /**
     * Subjects waiting for their action to finish, keyed by action id; created lazily by
     * getPendingCallbacks.
     */
    private static HashMap<String, CompletableSubject> pendingCallbacks;

    private static synchronized CompletableSubject addPendingCallback(GenericAction action) {
        CompletableSubject newActionEmitter = CompletableSubject.create();
        getPendingCallbacks().put(action.getId(), newActionEmitter);
        return newActionEmitter;
    }

    /**
     * Removes the subject while holding the lock, then runs the callback outside it, so each id is
     * finished at most once; an unknown, already finished or null id is ignored.
     */
    private static void completePending(String id, IntentCallback callback) {
        CompletableSubject actionEmitter;
        synchronized (ServiceGenericActions.class) {
            actionEmitter = getPendingCallbacks().remove(id);
        }
        if (actionEmitter == null) return;
        callback.run(actionEmitter);
    }

    private static void failPending(String id, Throwable throwable) {
        completePending(id, actionEmitter -> ((CompletableSubject) actionEmitter).onError(throwable));
    }

    private static void completeAction(GenericAction action) {
        completePending(action.getId(), actionEmitter -> ((CompletableSubject) actionEmitter).onComplete());
    }

    /**
     * Returns null when any of the three strings is empty, the class cannot be loaded, or Gson
     * yields null; the id from the intent replaces any id parsed from the JSON.
     */
    public static GenericAction createAction(String id, String actionClassName, String actionJson, Bundle originalExtras) {
        try {
            if (Util.isEmpty(id)) return null;
            if (Util.isEmpty(actionClassName)) return null;
            if (Util.isEmpty(actionJson)) return null;
            GenericAction ret = (GenericAction) JsonProvider.getGson().fromJson(actionJson, Class.forName(actionClassName));
            if (ret == null) return null;
            ret.setId(id);
            ret.setOriginalExtras(originalExtras);
            return ret;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * The JSON is read from its own extra name, while the id and class name use the constants that
     * toIntent writes.
     */
    public static GenericAction actionFromIntent(Intent intent) {
        if (intent == null) return null;
        String id = intent.getStringExtra(EXTRA_ID);
        String actionClassName = intent.getStringExtra(EXTRA_CLASS_NAME);
        String actionJson = intent.getStringExtra("com.example.common.EXTRA_JSON_PAYLOAD");
        Bundle originalExtras = intent.getExtras();
        return createAction(id, actionClassName, actionJson, originalExtras);
    }

    private static synchronized HashMap<String, CompletableSubject> getPendingCallbacks() {
        if (pendingCallbacks == null) {
            pendingCallbacks = new HashMap<>();
        }
        return pendingCallbacks;
    }

    public ServiceGenericActions() {
        super("ServiceNotificationActions");
    }

    /**
     * The extras are whatever Util.toBundle builds from the action, plus the class name and id
     * that actionFromIntent reads back.
     */
    public static Intent toIntent(GenericAction action) {
        CommonApplication context = CommonApplication.getInstance();

        Bundle bundle = Util.toBundle(action);
        bundle.putString(EXTRA_CLASS_NAME, action.getClass().getName());
        bundle.putString(EXTRA_ID, action.getId());
        Intent intent = new Intent(context, ServiceGenericActions.class);
        intent.putExtras(bundle);

        return intent;
    }

    /**
     * The subject is registered before the intent is sent, so the worker cannot finish before the
     * id is in the map. getId creates and caches a UUID on first use, so the id used here and the
     * one in the intent match. A CompletableSubject keeps its terminal event, so a late subscriber
     * still gets the result.
     */
    public static Completable dispatchAction(GenericAction action) {
        CompletableSubject pending = addPendingCallback(action);
        launchIntent(toIntent(action));
        return pending;
    }

    private static final String EXTRA_ID = "EXTRA_ID";
    private static final String EXTRA_CLASS_NAME = "EXTRA_CLASS_NAME";



    /**
     * The component is forced to this service whatever the intent named; ServiceStarter then
     * starts it.
     */
    public static void launchIntent(Intent intent) {
        if (intent == null) return;

        CommonApplication context = CommonApplication.getInstance();
        intent.setComponent(new ComponentName(context, ServiceGenericActions.class));
        ServiceStarter.startServiceCompat(context, intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        // The type is the one the manifest declares for this service.
        NotificationInfo.startForegroundServiceIfNeeded(this, "Background Action", false, info -> info
                .setChannelId("generic_background_service")
                .setChannelName("Generic Background")
                .setChannelDescription("Some actions need to be ran in the background which have to create this notification to run"), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);

        // The id is read separately so a failure can still be reported when the action cannot be
        // rebuilt.
        String id = intent.getStringExtra(EXTRA_ID);
        GenericAction actionFromIntent = actionFromIntent(intent);
        if (actionFromIntent == null) {
            failPending(id, new RuntimeException("Generic Action Not Found: " + id));
            return;
        }
        actionFromIntent.execute(this);
        // Reached only if execute returns normally; subscribers to the subject then see
        // completion.
        completeAction(actionFromIntent);
    }
}
