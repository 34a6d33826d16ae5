/*
 * Receives push messages and runs them as GCM actions. A message without a "multi" field carries
 * its whole JSON and is executed at once. Otherwise it is one piece and is stored in a static map
 * keyed by "id" until getComplete can join all the pieces; the entry is then removed and the
 * joined JSON executed. execute builds a GCM through GCMFactory using the shared Gson, and
 * processJson lets subclasses rewrite the JSON before parsing.
 */
package com.fenvolia.gcm.framework;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonSyntaxException;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.JsonProvider;
import com.fenvolia.common.Util;
import com.fenvolia.gcm.messaging.GCM;
import com.fenvolia.gcm.messaging.GCMFactory;
import com.fenvolia.gcm.messaging.message.GCMRaw;
import com.fenvolia.log.ActivityLogTabs;

import com.fenvolia.common.callbacks.ArgFunction;

import java.util.Map;

public class GcmIntentService extends FirebaseMessagingService {
    /**
     * Static, so pieces collected by earlier service instances in the same process remain; an
     * entry is removed only when its message completes.
     */
    private static GCMMultiMap gcmMultiMap = new GCMMultiMap();

    public static GCM execute(GCMRaw gcmRaw, ArgFunction<String, String> changeJson) throws Exception {
        String type = gcmRaw.getType();
        String json = changeJson.call(gcmRaw.getJson());
        // A JSON syntax error is written to the activity log and gives null, so no action runs
        // instead of an exception being thrown.
        GCM gcm = GCMFactory.get(type, json, (jsonTemp, typeTemp) -> {
            try {
                return JsonProvider.getGson().fromJson(jsonTemp, typeTemp);
            } catch (JsonSyntaxException ex) {
                ActivityLogTabs.addLog(CommonApplication.getInstance(), "Error processing gcm: " + jsonTemp, "GCM");
            }
            return null;
        });
        if (gcm != null) {
            gcm.execute();
        }
        return gcm;
    }

    private void executeGcm(String type, String json, ArgFunction<String, String> changeJson) throws Exception {
        execute(new GCMRaw(type, json), changeJson);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        String multi = data.get("multi");
        String type = data.get("type");

        try {
            if (multi == null) {
                String json = data.get("json");
                executeGcm(type, json, json1 -> processJson(json1));
            } else {


                Integer integer = Util.parseInt(multi, null);
                // A piece whose "multi" value does not parse as a number is dropped without any
                // log.
                if (integer == null) return;
                String id = data.get("id");
                String json = data.get("value");
                Integer length = Util.parseInt(data.get("length"), null);
                GCMMultiMap.GCMMultis multis = gcmMultiMap.add(id, integer, json, type, length);
                GCMMultiMap.GCMComplete value = multis.getComplete();
                if (value == null) return;
                gcmMultiMap.remove(id);
                executeGcm(value.getType(), value.getJson(), json1 -> processJson(json1));
            }
        } catch (Throwable e) {
            Util.logException(e);
        }
    }

    protected String processJson(String json) {
        return json;
    }
}
