/*
 * Obtains a Firebase messaging token, reports it to a server and subscribes to topics on the
 * IntentService worker thread. onHandleIntent either forces a token reset, for intents carrying
 * ACTION_RESET_TOKEN, or fetches the token and asks the subclass to send it. On success it
 * subscribes topics, and it stores the outcome in preferences. The registration path ends with a
 * local REGISTRATION_COMPLETE broadcast carrying the token and any error. Subclasses supply the
 * sender id, the topics, the server call and a resetter run after a reset.
 */
package com.fenvolia.gcm.framework;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.fenvolia.common.PrefsUtil;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.gcm.messaging.GCM;
import com.fenvolia.reactive.rx.util.DialogRx;

import java.io.IOException;

public abstract class GcmRegistrationService extends IntentService {

    private static final String TAG = "RegIntentService";
    private static final String ACTION_RESET_TOKEN = "ACTION_RESET_TOKEN";

    public GcmRegistrationService() {
        super(TAG);
    }

    /**
     * Does not force a reset, but a reset still happens when Util.needsRegistrationReset reports
     * one is needed.
     */
    public static String getToken(Context context, String senderId, RegistrationResetter resetter) throws IOException {
        return getToken(context, senderId, resetter, false);
    }

    /**
     * Starts the given service class with the reset action; its worker thread handles that action
     * in resetToken.
     */
    public static void resetToken(Context context, Class<? extends GcmRegistrationService> c) {
        Intent intent = new Intent(ACTION_RESET_TOKEN);
        intent.setComponent(new ComponentName(context, c));
        context.startService(intent);
    }

    private void setRegisteredOnServer(boolean registered) {
        PrefsUtil.putBoolean(getApplicationContext(), ConstantsGcm.SENT_TOKEN_TO_SERVER, registered);
    }

    /**
     * Each topic name passes through GCM.fixTopicName before subscribing; a null array subscribes
     * nothing.
     */
    public static void subscribeTopics(Context context, String senderId, String... topics) throws IOException {
        if (topics == null) return;
        for (String topic : topics) {
            FirebaseMessaging.getInstance().subscribeToTopic(GCM.fixTopicName(topic));
        }
    }

    /**
     * Fetches the token first, possibly resetting it, so a token failure throws IOException before
     * any topic is subscribed.
     */
    public static void subscribeTopicsWithSenderId(Context context, String senderId, RegistrationResetter resetter, String... topics) throws IOException {
        subscribeTopics(context, getToken(context, senderId, resetter), topics);

    }

    public abstract RegistrationResetter getRegistrationResetter();

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            if (ACTION_RESET_TOKEN.equals(intent.getAction())) {
                resetToken();
                return;
            }
        }
        ActionFireResult result = new ActionFireResult();
        String token = null;
        try {
            // In the (unlikely) event that multiple refresh operations occur simultaneously,
            // ensure that they are processed sequentially.
            synchronized (TAG) {
                token = getToken();
                Log.i(TAG, "GCM Registration Token: " + token);
                result = sendRegistrationToServer(token);

                // Topics are subscribed and the sent flag is set true only when the server accepts
                // the token; a subscription failure jumps to the catch, which clears the flag.
                if (result.success) {
                    subscribeTopics(token);
                    setRegisteredOnServer(true);
                } else {
                    setRegisteredOnServer(false);
                }

            }

        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            setRegisteredOnServer(false);
            result = new ActionFireResult(e);
        }

        // REGISTRATION_ERROR is added only on failure; the token is always added, and it is null
        // when getToken threw.
        Bundle registrationComplete = new Bundle();
        if (!result.success)
            registrationComplete.putString(ConstantsGcm.REGISTRATION_ERROR, result.errorMessage);
        registrationComplete.putString(ConstantsGcm.REGISTRATION_TOKEN, token);
        Util.sendLocalBroadcast(getApplicationContext(), ConstantsGcm.REGISTRATION_COMPLETE, registrationComplete);
    }

    /**
     * When the reset is forced or flagged, deletes the instance id and the FCM token for the
     * sender, takes the instance again and calls the resetter before requesting a new token.
     * Firebase's getToken blocks on network I/O, so call this off the main thread.
     */
    public static String getToken(Context context, String senderId, RegistrationResetter resetter, boolean forceReset) throws IOException {
        FirebaseInstanceId instanceID = FirebaseInstanceId.getInstance();

        boolean reset = forceReset;

        if (reset || Util.needsRegistrationReset(context, senderId)) {
            instanceID.deleteInstanceId();
            instanceID.deleteToken(senderId, "FCM");
            instanceID = FirebaseInstanceId.getInstance();
            if (resetter != null) resetter.onRegistrationReset();
        }

        return instanceID.getToken(senderId, "FCM");
    }

    /**
     * An IOException is printed and handed to DialogRx.handleError, and no broadcast follows;
     * other exceptions propagate.
     */
    private void resetToken() {
        try {
            getToken(this, getSenderId(), getRegistrationResetter(), true);
        } catch (IOException e) {
            e.printStackTrace();
            DialogRx.handleError(e);
        }
    }

    private void subscribeTopics(String token) throws IOException {
        subscribeTopics(this, token, getTopicsToSubscribe());
    }

    private String getToken() throws IOException {
        return getToken(getApplicationContext(), getSenderId(), getRegistrationResetter());
    }


    protected abstract String getSenderId();

    protected abstract String[] getTopicsToSubscribe();

    protected abstract ActionFireResult sendRegistrationToServer(String token);

    /**
     * Hook run after a token reset and before the new token is fetched; an IOException it throws
     * passes out of getToken.
     */
    public static abstract class RegistrationResetter {
        public abstract void onRegistrationReset() throws IOException;
    }
}
