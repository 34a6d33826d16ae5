/*
 * Sends inline replies to posted notifications. getReply looks through the actions exposed by the
 * notification's WearableExtender and wraps the first one that has remote inputs in a ReplyInfo.
 * reply writes the text into that ReplyInfo's extras, packs the results into a fill-in Intent and
 * sends the action's PendingIntent. Each result is an ActionFireResult; failures carry the code
 * minapi, noargs or cancelled.
 */
package com.fenvolia.common21;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.common8.ReplyInfo;
import com.fenvolia.common8.SdkVersion;
import com.fenvolia.log.ActivityLogTabs;

public class NotificationInfo extends com.fenvolia.common8.NotificationInfo {
    public NotificationInfo(Context context) {
        super(context);
    }

    /**
     * Returns null below API 21, for a null notification, or when no action has remote inputs;
     * otherwise the first action that has them wins. Runtime errors are logged to the
     * Notifications log tab, and any other exception goes to Util.handleException; both paths
     * return null.
     */
    @TargetApi(21)
    public static ReplyInfo getReply(Context context, StatusBarNotification statusBarNotification) {
        if (!SdkVersion.isSdkAtLeast(21) || statusBarNotification == null) {
            return null;
        }
        try {
            for (Notification.Action action : new Notification.WearableExtender(statusBarNotification.getNotification()).getActions()) {
                RemoteInput[] remoteInputs = action.getRemoteInputs();
                if (remoteInputs != null && remoteInputs.length > 0) {
                    return new ReplyInfo(remoteInputs, statusBarNotification.getNotification().extras, action.actionIntent);
                }
            }
            return null;
        } catch (RuntimeException e) {
            ActivityLogTabs.queueLog(context, "Error getting reply info: " + e.toString(), "Notifications");
            return null;
        } catch (Exception e2) {
            Util.handleException(context, e2);
            return null;
        }
    }

    @TargetApi(21)
    public static ActionFireResult reply(Context context, StatusBarNotification statusBarNotification, String str) {
        return reply(context, getReply(context, statusBarNotification), str);
    }

    /**
     * The text is stored only under the first remote input's result key. addResultsToIntent then
     * reads each input's key from that extras bundle into the fill-in intent, which is sent with
     * request code 0.
     */
    @TargetApi(21)
    public static ActionFireResult reply(Context context, ReplyInfo replyInfo, String str) {
        if (!SdkVersion.isSdkAtLeast(21)) {
            return new ActionFireResult(false, "minapi", "You need Lollipop or above to use replies");
        }
        if (replyInfo != null) {
            replyInfo.extras.putCharSequence(replyInfo.remoteInputs[0].getResultKey(), str);
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            RemoteInput.addResultsToIntent(replyInfo.remoteInputs, intent, replyInfo.extras);
            try {
                replyInfo.pendingIntent.send(context, 0, intent);
                return new ActionFireResult(true);
            } catch (PendingIntent.CanceledException e2) {
                return new ActionFireResult(false, "cancelled", "Can't perform Intercepted action. It has been cancelled.");
            }
        }
        return new ActionFireResult(false, "noargs", "Didn't get remote input");
    }
}
