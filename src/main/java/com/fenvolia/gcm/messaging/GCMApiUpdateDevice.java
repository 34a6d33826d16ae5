/*
 * On execute, looks up the API by id in the local database. If it is absent and the app flag is
 * set, it runs an import prompt under a key built from the id; the prompt's text is formatted from
 * the API's name and description. If the API is present, it posts a maximum-priority notification
 * in the "API Updates" group. That notification opens the updates activity, closes when touched
 * and shows the API's image.
 */
package com.fenvolia.gcm.messaging;

import android.app.Notification;

import com.fenvolia.autoweb.activity.api.server.ActivityApiUpdates;
import com.fenvolia.autoweb.api.objectlist.api.ApiDB;
import com.fenvolia.autoweb.api.objectlist.api.ApiForDb;
import com.fenvolia.autoweb.util.ApiImportUtil;
import com.fenvolia.autoweb.util.AutoWeb;
import com.fenvolia.common.Util;
import com.fenvolia.common8.NotificationInfo;

import java.text.MessageFormat;

public class GCMApiUpdateDevice extends GCMApiUpdate {
    @Override
    public void execute() {
        AutoWeb context = AutoWeb.getInstance();
        ApiForDb api = ApiDB.getHelper(context).select(getApiId());
        if (api == null) {
            // API not installed yet: offer to import it
            if (ApiImportUtil.getAppFlag()) {
                // The key is the API id joined to "askifimport", which keeps each API's prompt
                // apart from the others.
                Util.runWithKey(context, getApiId() + "askifimport", new Runnable() {

                    @Override
                    public void run() {
                        // MessageFormat puts the name into the resource string's placeholder {0}
                        // and the description into {1}.
                        ApiImportUtil.showImportNotification(getApiId(), MessageFormat.format(context.getString(2131755078), getApiName(), getApiDescription()));
                    }
                });
            }
            return;
        }
        api = ApiDB.getHelper().select(getApiId());
        if (api == null)
            return;
        // The id is ApiImportUtil's import-notification id for this API, not an id kept only for
        // updates.
        new NotificationInfo(context)
                .setId(ApiImportUtil.getImportNotificationId(getApiId()))
                .setGroup("API Updates")
                .setTitle(context.getString(2131755075))
                .setText("There's a new update available for the " + getApiName() + " API. Tap here to check it out.")
                .setStatusBarIcon(2131230846)
                .setAction(ActivityApiUpdates.class)
                .setDismissOnTouch(true)
                .setIconUrl(api.getApi().getImageUrl())
                .setPriority(Notification.PRIORITY_MAX)
                .notifyAutomaticType();
    }
}
