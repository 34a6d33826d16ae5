package com.fenvolia.retrofit;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.retrofit.activity.ActivityGivePermission;

import java.io.IOException;

/**
 * A Google token for a service could not be had (no signed-in account, or the token request
 * failed). An IOException, so OkHttp interceptors may throw it. It remembers the service class so
 * ActivityGivePermission can sign the user in again for it.
 */
public class ExceptionGoogleAuth extends IOException {
    private final Class<?> serviceClass;

    public ExceptionGoogleAuth(String message, Class<?> serviceClass) {
        super(message);
        this.serviceClass = serviceClass;
    }

    public ExceptionGoogleAuth(Throwable cause, Class<?> serviceClass) {
        super(cause.getMessage(), cause);
        this.serviceClass = serviceClass;
    }

    public Class<?> getServiceClass() {
        return serviceClass;
    }

    /**
     * Posts the notification that opens ActivityGivePermission for the service class; the
     * activity cancels it once permission is granted.
     */
    public void notifyPermissionNeeded(Context context) {
        if (serviceClass == null) return;
        Intent intent = new Intent(context, ActivityGivePermission.class);
        intent.putExtra(ActivityGivePermission.EXTRA_SERVICE_CLASS, serviceClass.getName());
        new NotificationInfo(context)
                .setId(ActivityGivePermission.NOTIFICATION_ID_PERMISSION_NEEDED)
                .setTitle("Permission needed")
                .setText("Touch here to give permission again: " + getMessage())
                .setActionIntentType(NotificationInfo.NotificationInfoActionType.Activity)
                .setAction(intent)
                .notifyAutomaticType();
    }
}
