/*
 * Runs a scheduled task that re-imports one API from the server, using the id in the task extras,
 * and can clear the API's stored endpoints first. It then logs the update and posts a notification
 * that opens ActivityApis. The record is read again after the import, so the notification shows
 * the freshly imported name and image. Only I/O failures are caught; they are logged and reported
 * to the scheduler as a failed run.
 */
package com.fenvolia.autoweb.service;

import android.content.Intent;

import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;
import com.fenvolia.autoweb.R;
import com.fenvolia.autoweb.activity.api.ActivityApis;
import com.fenvolia.autoweb.api.objectlist.api.ApiDB;
import com.fenvolia.autoweb.api.objectlist.api.ApiForDb;
import com.fenvolia.autoweb.util.ApiImportUtil;
import com.fenvolia.autoweb.util.Extras;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.common8.db.EntityDatabaseHelper;

import app.server.AutoWebApi;

import java.io.IOException;
import java.util.Arrays;

public class ServiceGetApiUpdates extends GcmTaskService {

    @Override
    public int onRunTask(TaskParams taskParams) {
        String id = taskParams.getExtras().getString(Extras.EXTRA_API_ID);
        boolean delete = taskParams.getExtras().getBoolean("com.fenvolia.EXTRA_DELETE_API");
        try {
            EntityDatabaseHelper helper = ApiDB.getHelper(this);
            // Endpoints are wiped and saved before the import only when deletion was asked for and
            // the account isn't a developer account. A missing record skips this step.
            if (delete && !AutoWebApi.isDeveloperAccount()) {
                ApiForDb api = (ApiForDb) helper.select(id);
                if(api!=null) {
                    api.getApi().deleteAllEndpoints();
                    helper.update(api);
                }
            }
            ApiImportUtil.importApisWithSource(Arrays.asList(id), "GCM", false);
            // This is a fresh select, because the import rewrote the stored record; a null means
            // nothing was imported for this id.
            ApiForDb apiForDb = (ApiForDb) helper.select(id);
            if (apiForDb != null) {
                String title = "Updated " + apiForDb.getName() + " from server";
                ApiImportUtil.logApiUpdate(title);
                Intent intent = new Intent(this, ActivityApis.class);
                new NotificationInfo(this).setTitle("API Updated").setText(title).setId("updated"+id).setAction(intent).setActionIntentType(NotificationInfo.NotificationInfoActionType.Activity).setDismissOnTouch(true).setStatusBarIcon(R.drawable.ic_cloud_download_black_24dp).setIconUrl(apiForDb.getApi().getImageUrl()).notifyAutomaticType();
            }
            // 0 and 2 are GcmNetworkManager's success and failure results; a failed run is not
            // retried.
            return 0;
        } catch (IOException e) {
            ApiImportUtil.logApiUpdate("Couldn't update " + id + " from server: " + e.toString());
            return 2;
        }
    }
}
