/*
 * Uploads a user's API to the server, either directly or after asking through a notification, and
 * imports an API when an import notification is tapped. uploadOrAskToShare picks the path from the
 * record's flags. Every request ends in onHandleIntent on the IntentService worker thread, which
 * tells imports apart by ACTION_IMPORT_API. The user's answer is stored on the ApiForDb, so
 * uploadOrAskToShare doesn't ask twice.
 */
package com.fenvolia.autoweb.service;

import icons.DrawableIcon;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.fenvolia.autoweb.R;
import com.fenvolia.autoweb.api.objectlist.api.ApiDB;
import com.fenvolia.autoweb.api.objectlist.api.ApiForDb;
import com.fenvolia.autoweb.server.api.model.ResponseSaveApi;
import com.fenvolia.autoweb.util.ApiImportUtil;
import com.fenvolia.autoweb.util.AutoWeb;
import com.fenvolia.autoweb.util.Extras;
import com.fenvolia.common.Util;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.gcm.framework.GcmRegistrationServiceAutoWeb;

import app.server.AutoWebApi;

import analytics.Analytics;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.MessageFormat;

public class ServiceShareApi extends IntentService {


    public ServiceShareApi() {
        super("ServiceShareApi");
    }

    /**
     * Order matters: an unchanged API does nothing, and a record already marked to share uploads
     * without asking. Only a record never asked gets the yes/no notification, and one that was
     * asked and declined falls through silently.
     */
    public static void uploadOrAskToShare(ApiForDb api) {
        if (!api.isUpdatedSinceLastUpload()) {
            ApiImportUtil.logApiUpdateDetailed("Not uploading because no updates since last upload");
            return;
        }
        if (api.isShouldShare()) {
            ApiImportUtil.logApiUpdateDetailed("Sharing API");
            startShare(api);
            return;
        }

        if (!api.isAskedToShare()) {
            Context context = AutoWeb.getInstance();

            Intent intentYes = createShareIntent(api, true);
            Intent intentNo = createShareIntent(api, false);

            new NotificationInfo(context)
                    .setTitle(MessageFormat.format(context.getString(R.string.api_share_request_title), api.getName()))
                    .setText(MessageFormat.format(context.getString(R.string.api_share_request_text), api.getName()))
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setId("asktoshareapi" + api.getId())
                    .setStatusBarIcon(R.drawable.ic_stat_share)
                    .setIconUrl(api.getApi().getImageUrl())
                    .setAction1(intentYes)
                    .setAction1Label(context.getString(R.string.api_share_request_yes))
                    .setAction1Icon(new DrawableIcon(R.drawable.ic_share_black_24dp, "share"))
                    .setAction2(intentNo)
                    .setAction2Label(context.getString(R.string.api_share_request_no))
                    .setAction2Icon(new DrawableIcon(R.drawable.ic_remove_circle_black_24dp, "dontshare"))
                    .notifyAutomaticType();
        }
    }

    /**
     * Must build the same id as the notification posted in uploadOrAskToShare, so the service can
     * cancel it once the user answers.
     */
    private static String getAskToShareNotificationId(String apiId) {
        return "asktoshareapi" + apiId;
    }

    public static Intent createImportIntent(String id) {
        Intent serviceIntent = new Intent(AutoWeb.getInstance(), ServiceShareApi.class);
        serviceIntent.setAction(ACTION_IMPORT_API);
        serviceIntent.putExtra(Extras.EXTRA_API_ID, id);
        return serviceIntent;
    }

    /**
     * Share intents carry no action, so onHandleIntent treats every intent without
     * ACTION_IMPORT_API as a share decision. The yes and no intents differ only in
     * EXTRA_SHOULD_SHARE.
     */
    private static Intent createShareIntent(ApiForDb api, boolean shouldShare) {
        Intent serviceIntent = new Intent(AutoWeb.getInstance(), ServiceShareApi.class);
        serviceIntent.putExtra(EXTRA_SHOULD_SHARE, shouldShare);
        serviceIntent.putExtra(Extras.EXTRA_API_ID, api.getId());
        return serviceIntent;
    }

    /**
     * Sends a yes answer, so the record ends up stored with shouldShare and askedToShare both
     * true.
     */
    public static void startShare(ApiForDb api) {
        AutoWeb.getInstance().startService(createShareIntent(api, true));
    }

    private static final String EXTRA_SHOULD_SHARE = "com.fenvolia.autotools.service.extra.SHOULD_SHARE";
    private static final String ACTION_IMPORT_API = "com.fenvolia.autotools.service.ACTION_IMPORT_API";


    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;

        String apiId = intent.getStringExtra(Extras.EXTRA_API_ID);

        if (ACTION_IMPORT_API.equals(intent.getAction())) {
            try {
                NotificationInfo.cancelNotification(this, ApiImportUtil.getImportNotificationId(apiId));
                AutoWebApi.fireApi(apiId, "Notification", false);
            } catch (SocketTimeoutException e) {
                ApiImportUtil.showImportNotification(apiId, "Sorry, couldn't import because of an unexpected errror. Try again?");
            } catch (IOException e) {
                Util.handleException(this, e);
            }
            return;
        }

        // Cancelled first, so the notification goes away even when the record is gone and the
        // method returns below.
        NotificationInfo.cancelNotification(this, getAskToShareNotificationId(apiId));

        ApiForDb api = ApiDB.getHelper(this).select(apiId);
        if (api == null) return;

        boolean shouldShare = intent.getBooleanExtra(EXTRA_SHOULD_SHARE, false);
        if (shouldShare) {
            ResponseSaveApi saveResult = AutoWebApi.shareApi(api.getApi(), "automatic");
            // Reloads the record after the upload, and the flags below are written onto this fresh
            // copy; if it has vanished, nothing is saved.
            api = ApiDB.getHelper(this).select(apiId);
            if (api == null) return;
            // An ignorable error counts as done: the updated flag is cleared, but no "uploaded"
            // notification is shown. A flag the response lacks (e.g. after an I/O error) is false.
            if (saveResult != null && (Boolean.TRUE.equals(saveResult.getSuccess()) || Boolean.TRUE.equals(saveResult.getIgnorableError()))) {
                if (Boolean.TRUE.equals(saveResult.getSuccess())) {
                    new NotificationInfo(this).setTitle(getString(R.string.api_share_uploaded_title)).setText(MessageFormat.format(getString(R.string.api_share_uploaded_text), api.getName())).setId("uploadedapi" + api.getId()).setStatusBarIcon(R.drawable.ic_stat_cloud_upload).setIconUrl(api.getApi().getImageUrl()).notifyAutomaticType();
                    ApiImportUtil.logApiUpdateDetailed("Shared " + api.getName() + " to server");
                }

                // Clearing the flag stops uploadOrAskToShare from uploading again until the API
                // changes. After a failed upload it stays set, so a later call retries.
                api.setUpdatedSinceLastUpload(false);
                GcmRegistrationServiceAutoWeb.subscribeTopics();
            } else {
                ApiImportUtil.logApiUpdate("Could not share " + api.getName() + " to server right now: " + ((saveResult != null) ? saveResult.getErrorMessage() : "unknown error contacting server"));
            }
        } else {
            ApiImportUtil.logApiUpdateDetailed("Not sharing because " + api.getName() + " not configured to share");
        }

        // Reached by every decision, failed uploads included. A no answer stores shouldShare false
        // and askedToShare true, so uploadOrAskToShare neither uploads nor asks again.
        Analytics.logEvent(this, "API Share Notification", apiId, Util.fromBoolean(shouldShare));
        api.setShouldShare(shouldShare);
        api.setAskedToShare(true);
        ApiDB.getHelper(AutoWeb.getInstance()).update(api);
    }
}
