/*
 * Stand-in for Tasker's plug-in helper (Tasker is the host program and its helper is not served by
 * any registry). Written from this project's callers and Tasker's intent extras: only the members
 * the app calls. The README names it.
 */
package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.net.URISyntaxException;
import java.util.Random;
import java.util.regex.Pattern;

public class TaskerPlugin {

    private static final String EXTRAS_PREFIX = "net.dinglisch.android.tasker.extras.";
    public static final String EXTRA_VARIABLES_BUNDLE = EXTRAS_PREFIX + "VARIABLES";
    public static final String EXTRA_RELEVANT_VARIABLES = "net.dinglisch.android.tasker.RELEVANT_VARIABLES";
    public static final String EXTRA_HOST_CAPABILITIES = EXTRAS_PREFIX + "HOST_CAPABILITIES";
    public static final String EXTRA_KEY_ENCODING_JSON_KEYS = "net.dinglisch.android.tasker.JSON_ENCODED_KEYS";
    public static final String EXTRA_PASS_THROUGH_DATA = EXTRAS_PREFIX + "PASS_THROUGH_DATA";
    public static final String EXTRA_PASS_THROUGH_MESSAGE_ID = "net.dinglisch.android.tasker.MESSAGE_ID";
    public static final String EXTRA_COMPLETION_INTENT = EXTRAS_PREFIX + "COMPLETION_INTENT";
    public static final String EXTRA_RESULT_CODE = EXTRAS_PREFIX + "RESULT_CODE";
    public static final String EXTRA_REQUESTED_TIMEOUT = EXTRAS_PREFIX + "REQUESTED_TIMEOUT";
    /** Hints from the host travel in a bundle extra; the timeout hint is one of its keys. */
    public static final String EXTRA_HINTS_BUNDLE = EXTRAS_PREFIX + "HINTS";
    public static final String HINT_KEY_TIMEOUT_MS = ".hints.TIMEOUT";
    public static final String EXTRA_RESULT_RECEIVER = EXTRAS_PREFIX + "RESULT_RECEIVER";

    /** Host capability flags, sent by the host in EXTRA_HOST_CAPABILITIES. */
    public static final int CAPABILITY_KEY_ENCODING_JSON = 128;

    private static final Pattern VARIABLE_NAME = Pattern.compile("^%[A-Za-z][A-Za-z0-9_]+$");
    private static final Random RANDOM = new Random();

    public enum Encoding { JSON }

    /** True when the text is exactly one Tasker variable name, like %name. */
    public static boolean variableNameValid(String name) {
        return name != null && VARIABLE_NAME.matcher(name).matches();
    }

    public static String[] getRelevantVariableList(Bundle extras) {
        return extras == null ? new String[0] : orEmpty(extras.getStringArray(EXTRA_RELEVANT_VARIABLES));
    }

    public static void addRelevantVariableList(Intent intent, String[] variableNames) {
        intent.putExtra(EXTRA_RELEVANT_VARIABLES, variableNames);
    }

    public static boolean hostSupportsKeyEncoding(Bundle extras, Encoding encoding) {
        return extras != null && (extras.getInt(EXTRA_HOST_CAPABILITIES, 0) & CAPABILITY_KEY_ENCODING_JSON) != 0;
    }

    /** Tells the host that the values of these bundle keys are JSON, so it replaces variables JSON-safely. */
    public static void setKeyEncoding(Bundle bundle, String[] keys, Encoding encoding) {
        bundle.putString(EXTRA_KEY_ENCODING_JSON_KEYS, String.join(" ", keys));
    }

    private static String[] orEmpty(String[] values) {
        return values == null ? new String[0] : values;
    }

    public static class Setting {
        public static void requestTimeoutMS(Intent intent, int timeoutMS) {
            intent.putExtra(EXTRA_REQUESTED_TIMEOUT, timeoutMS);
        }

        public static int getHintTimeoutMS(Bundle extras) {
            Bundle hints = extras == null ? null : extras.getBundle(EXTRA_HINTS_BUNDLE);
            return hints == null ? -1 : hints.getInt(HINT_KEY_TIMEOUT_MS, -1);
        }

        public static String getExtraCompletionIntent(Intent intent) {
            return intent == null ? null : intent.getStringExtra(EXTRA_COMPLETION_INTENT);
        }

        /**
         * Sends the result of an action that answered "pending" to the completion intent the host
         * put in the fire intent. False when there is no completion intent.
         */
        public static boolean signalFinish(Context context, Intent originalFireIntent, int resultCode, Bundle vars) {
            String uri = getExtraCompletionIntent(originalFireIntent);
            if (uri == null) return false;
            try {
                Intent completion = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
                completion.putExtra(EXTRA_RESULT_CODE, resultCode);
                if (vars != null) completion.putExtra(EXTRA_VARIABLES_BUNDLE, vars);
                context.sendBroadcast(completion);
                return true;
            } catch (URISyntaxException e) {
                return false;
            }
        }
    }

    public static class Event {
        public static int addPassThroughMessageID(Intent intent) {
            int id = RANDOM.nextInt(Integer.MAX_VALUE);
            passThroughBundle(intent).putInt(EXTRA_PASS_THROUGH_MESSAGE_ID, id);
            return id;
        }

        public static int retrievePassThroughMessageID(Intent intent) {
            Bundle data = intent == null ? null : intent.getBundleExtra(EXTRA_PASS_THROUGH_DATA);
            return data == null ? -1 : data.getInt(EXTRA_PASS_THROUGH_MESSAGE_ID, -1);
        }

        public static void addPassThroughData(Intent intent, Bundle data) {
            passThroughBundle(intent).putAll(data);
        }

        public static Bundle retrievePassThroughData(Intent intent) {
            return intent == null ? null : intent.getBundleExtra(EXTRA_PASS_THROUGH_DATA);
        }

        private static Bundle passThroughBundle(Intent intent) {
            Bundle data = intent.getBundleExtra(EXTRA_PASS_THROUGH_DATA);
            if (data == null) {
                data = new Bundle();
                intent.putExtra(EXTRA_PASS_THROUGH_DATA, data);
            }
            return data;
        }
    }

    public static class Condition {
        public static ResultReceiver getResultReceiver(Intent intent) {
            return intent == null ? null : intent.getParcelableExtra(EXTRA_RESULT_RECEIVER);
        }
    }
}
