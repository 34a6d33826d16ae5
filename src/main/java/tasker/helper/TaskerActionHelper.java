/*
 * Static helpers shared by Tasker actions: they gate actions behind trial and license checks, turn
 * XML or XML-RPC payloads into JSON text, format identifiers in title case, and route log and
 * error output. isAppLocked combines a rewarded unlock, the cached trial start and
 * isLicenseInvalid. createTrialLockResult turns a locked state into a failure result whose intent
 * opens ActivityLaunchApp as an Activity notification action.
 */
package tasker.helper;

import log.LogGroup;
import log.LogIcon;

import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;
import xmljson.XmlConverter;


import android.content.Context;
import android.content.Intent;

import com.fenvolia.autoapps.ActivityLaunchApp;
import com.fenvolia.autotools.json.read.xmlrpc.JsonReaderXmlRpcBase;
import com.fenvolia.autotools.util.JsonInputType;
import com.fenvolia.common.Util;
import com.fenvolia.common.billing.FullVersionChecker;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.common.tasker.ActionFireResultPayload;
import com.fenvolia.common.tasker.UtilKt;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.log.ActivityLogTabs;
import com.fenvolia.retrofit.direct.DirectPurchaseKt;
import com.fenvolia.trial.UtilTrial;

import app.rewardads.RewardedUnlocker;

import java.util.HashMap;
import java.util.regex.Pattern;

public abstract class TaskerActionHelper {
    public static ActionFireResult createTrialLockResult() {
        CommonApplication cai = CommonApplication.getInstance();
        if (isAppLocked(cai)) {
            String reason;
            // A null trial date cache means no trial was started, so the message asks the user to
            // start one. A cached date means the trial has run out, because isAppLocked only locks
            // during a started trial once that trial is outside its period.
            if (UtilTrial.getTrialDateCache() == null) {
                reason = "App locked." +
                        " Please start the trial or unlock the full version";
            } else {
                reason = "App locked." +
                        " Trial ended. Please unlock the full version";
            }
            return new ActionFireResult(reason, new Intent(cai,
                    ActivityLaunchApp.class)
                    , NotificationInfo.NotificationInfoActionType.Activity
            );
        }
        // An ActionFireResult with no arguments is returned when the app is usable.
        return new ActionFireResult();
    }
    /**
     * Matches the shortest run of at least one character, newlines included, between two delimiter
     * lines of =:==:=, and captures that run as group 1.
     */
    private static Pattern payloadPattern = Pattern
            .compile("\\n=:==:=\\n((?:.|\\n)+?)\\n=:==:=\\n");

    public static ActionFireResultPayload createPayload(
            JsonInputType inputType, String payload) {
        // A null input type returns the text unchanged, outside the try, so no conversion error
        // can arise on this path.
        if (inputType == null)
            return new ActionFireResultPayload<String>(payload);
        else {
            try {
                // XML-RPC takes two steps: XML to JSON, then JsonReaderXmlRpcBase reshapes that
                // JSON text. Plain XML stops after the first step, and other input types pass
                // through unchanged.
                if (inputType == JsonInputType.xmlrpc) {
                    payload = JsonReaderXmlRpcBase.toJSONObject(XmlConverter.toJson(payload).toString())
                            .toString();
                }else if (inputType == JsonInputType.xml) {
                    payload = XmlConverter.toJson(payload).toString();
                }
                return new ActionFireResultPayload<String>(payload);
            } catch (JSONException e) {
                if(UtilKt.getNotifyTaskerActionErrors()) Util.notifyError(CommonApplication.getInstance(), e);
                return new ActionFireResultPayload<String>(e);
            }
        }
    }

    public static String toTitleCase(String str) {
        if (str == null) {
            return null;
        }

        StringBuilder result = new StringBuilder();
        // Dots, underscores and hyphens all become word breaks, and the zero-width split then
        // breaks before every uppercase letter. For example, myField_name becomes my Field name
        // and finally My Field Name.
        str = str.replace(".", " ").replace("_", " ").replace("-", " ");
        String[] uppers = str.split("(?=[A-Z])");
        int i = 0;
        for (String s : uppers) {
            if (Util.hasText(s)) {
                if (i++ > 0) {
                    result.append(" ");
                }
                result.append(s);
            }
        }
        // Only the first letter of each word is uppercased and the rest keeps its case, so ABC,
        // split into A, B and C, gives A B C.
        String[] words = result.toString().split(" ");
        result = new StringBuilder();
        i = 0;
        for (String s : words) {
            if (Util.hasText(s)) {
                if (i++ > 0) {
                    result.append(" ");
                }

                String firstLetter = s.substring(0, 1);
                String rest = s.substring(1);

                String newString = firstLetter.toUpperCase() + rest;
                result.append(newString);
            }
        }
        return result.toString();
    }

    /**
     * Both public log helpers use the COMMANDS group with non-raw text and differ only in the icon
     * name. ActivityLogTabs decides whether anything is logged.
     */
    private static void showLog(Context context, String text, boolean raw, String icon){
        ActivityLogTabs.logIfPermitted(context, text, raw, LogGroup.COMMANDS, icon);
    }

    public static void showCommandsLog(Context context, String text){
        showLog(context, text, false, "Commands");
    }

    public static void insertLog(Context context, String text){
        showLog(context, text, false, "Downloads");
    }

    public static boolean isTaskerResultObject(Object obj ) {
        if(obj == null) return false;
        // Also true for subclasses of JSONArray; null is always false.
        return JSONArray.class.isAssignableFrom(obj.getClass());
    }

    public static boolean isTaskerInputObject(Object  obj){
        if(obj == null) return false;
        return JSONObject.class.isAssignableFrom(obj.getClass());
    }

    /**
     * With a direct purchase, the license counts as invalid when the last license check failed;
     * otherwise the lite-status check decides.
     */
    public static synchronized boolean isLicenseInvalid(Context context) {
        if (CommonApplication.getInstance().isDirectPurchase()) {
            return !DirectPurchaseKt.getDirectPurchase().getLastLicenseCheck();
        }
        return FullVersionChecker.checkLiteStatus(context);
    }

    /**
     * The app is locked only with no rewarded unlock, an invalid license, and either no trial
     * started or a trial outside its period. A running trial gives false even with an invalid
     * license, and no trial with a valid license also gives false. Both methods are static
     * synchronized, so this call reenters isLicenseInvalid on the same class monitor.
     */
    public static synchronized boolean isAppLocked(Context context) {
        if (RewardedUnlocker.isUnlocked()) return false;
        Long trialPeriod = UtilTrial.getTrialDateCache();
        // The license is checked before the trial state, even when the trial state alone would
        // decide the answer.
        boolean isUnlickenced = isLicenseInvalid(context);
        if (trialPeriod == null) {
            return isUnlickenced;
        } else {
            return !UtilTrial.isInTrialPeriod() && isUnlickenced;
        }
    }

    /**
     * The same map is passed to Util.showErrorLog on every logError call.
     */
    private static HashMap errorMap = new HashMap();

    public static void logError(Context context, Throwable t) {
        Util.showErrorLog(context, errorMap, t, LogIcon.DEFAULT, null, "black", "AutoTools");
    }
}
