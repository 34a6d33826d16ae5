/*
 * Registration for the AutoWeb server. It sends the token as a RegistrationRecord through the
 * AutoWebApi registration endpoint. It subscribes to a fixed updates topic plus a topic named
 * after the saved account. register listens for the completion broadcast, then starts the service,
 * and hands its callback the error string, or null when the bundle has no error. subscribeTopics
 * fetches the token and subscribes on a new thread, reporting failure by toast and error log.
 */
package com.fenvolia.gcm.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.autotools.server.registration.model.RegistrationRecord;
import com.fenvolia.autotools.server.registration.model.ResponseBase;
import com.fenvolia.autoweb.util.ApiImportUtil;
import com.fenvolia.autoweb.util.AutoWeb;
import com.fenvolia.common.Util;
import com.fenvolia.common.auth.AuthRequest;
import com.fenvolia.common.tasker.ActionFireResult;

import app.server.AutoWebApi;

import com.fenvolia.common.callbacks.IntentCallback;

import java.io.IOException;

public class GcmRegistrationServiceAutoWeb extends GcmRegistrationService {
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * Does nothing on reset; the same instance serves the service and the static subscribeTopics.
     */
    private static RegistrationResetter registrationResetter = new RegistrationResetter() {
        @Override
        public void onRegistrationReset() throws IOException {
        }
    };


    /**
     * Built on each call, so the account topic follows the currently saved account name.
     */
    public static final String[] TOPICS() {
        return new String[]{"apiupdates", AuthRequest.getSavedAccountName()};
    }

    static RegistrationResetter getSharedRegistrationResetter() {
        return registrationResetter;
    }

    public static void register(final IntentCallback<String> callback) {
        Context context = AutoWeb.getInstance();
        // The receiver is registered before the service starts, so it is in place by the time the
        // completion broadcast is sent.
        Util.registerBroadcastReceiver(context, ConstantsGcm.REGISTRATION_COMPLETE, new IntentCallback<Bundle>() {

            @Override
            public void run(Bundle intent) {
                callback.run(intent.getString(ConstantsGcm.REGISTRATION_ERROR));
            }
        });
        Intent intent = new Intent(context, GcmRegistrationServiceAutoWeb.class);
        context.startService(intent);
    }

    public static void subscribeTopics() {
        new Thread() {
            public void run() {
                try {
                    subscribeTopicsWithSenderId(AutoWeb.getInstance(), SENDER_ID, getSharedRegistrationResetter(), TOPICS());
                    ApiImportUtil.logApiUpdateDetailed("Subscribed to API updates");
                } catch (IOException e) {
                    e.printStackTrace();
                    String errorMessage = "Couldn't subscribe to API updates. Please try again:\n" + e.toString();
                    Util.showToast(AutoWeb.getInstance(), errorMessage);
                    ApiImportUtil.logError(errorMessage);
                }
            }
        }.start();

    }

    @Override
    public RegistrationResetter getRegistrationResetter() {
        return registrationResetter;
    }

    @Override
    protected String getSenderId() {
        return SENDER_ID;
    }

    @Override
    protected String[] getTopicsToSubscribe() {
        return TOPICS();
    }

    @Override
    protected ActionFireResult sendRegistrationToServer(String token) {
        RegistrationRecord registrationRecord = new RegistrationRecord();
        registrationRecord.setRegId(token);
        try {
            ResponseBase response = AutoWebApi.getRegistration().register(registrationRecord).execute();
            // A false success from the server makes onHandleIntent clear the sent flag and skip
            // topic subscription.
            return new ActionFireResult(response.getSuccess(), response.getErrorMessage(), response.getErrorMessage());
        } catch (IOException e) {
            e.printStackTrace();
            return new ActionFireResult(e);
        }
    }
}
