/*
 * Background IntentService that receives app-to-app messages. It reads a data type and a data
 * string from the intent, logs both, and passes them to CommunicationDispatcher together with a
 * JSON converter. The converter parses with the shared Gson instance into the class the dispatcher
 * asks for. Malformed JSON is logged and yields null instead of an exception.
 */
package com.fenvolia.autoapps.communiationservice;

import communication.CommunicationDispatcher;
import communication.CommunicationResult;
import communication.JsonConverter;

import android.app.IntentService;
import android.content.Intent;

import com.google.gson.JsonSyntaxException;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.JsonProvider;
import com.fenvolia.log.ActivityLogTabs;

public class ServiceCommunicate extends IntentService {
    public ServiceCommunicate() {
        super("ServiceCommunicate");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is skipped entirely, without any log entry.
        if (intent != null) {
            String dataString = intent.getStringExtra("com.fenvolia.autoapps.EXTRA_DATA");
            String dataType = intent.getStringExtra("com.fenvolia.autoapps.EXTRA_DATA_TYPE");
            ActivityLogTabs.logGlobalDefault("Received communication :" + dataType + ":" + dataString, "App-App Communication");

            CommunicationDispatcher.dispatch(dataType, dataString, new JsonConverter() {
                @Override
                public CommunicationResult fromJson(String json, Class type) {
                    // Only JsonSyntaxException is caught here, and the parsed object is cast to
                    // CommunicationResult.
                    try {
                        return (CommunicationResult) JsonProvider.getGson().fromJson(json, type);
                    } catch (JsonSyntaxException e) {
                        ActivityLogTabs.queueLog(CommonApplication.getInstance(),"Error processing communication: " + json, "Communication");
                        return null;
                    }
                }
            });
        }

    }
}
