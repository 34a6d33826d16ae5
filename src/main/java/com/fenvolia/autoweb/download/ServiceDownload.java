/*
 * Runs downloads in a background IntentService and reports the final status by broadcast. download
 * wraps the job in a Single through an ActionRequest. That request is given an action built from
 * the URL, the DownloadStatus type, and a runnable that starts this service. onHandleIntent
 * rebuilds the InputDownload from the intent and may show a pending notification in the
 * foreground. It then blocks until DownloadHelper emits its last status, saving each status along
 * the way, and broadcasts that last status on the same action.
 */
package com.fenvolia.autoweb.download;

import app.rx.ActionRequest;
import app.rx.SingleRequests;

import io.reactivex.Single;

import io.reactivex.functions.Consumer;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;

import com.fenvolia.autoweb.download.json.InputDownload;
import com.fenvolia.autoweb.util.LastDownloadStatus;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.Util;
import com.fenvolia.common8.NotificationInfo;

import app.download.DownloadHelper;
import app.download.DownloadRequest;
import app.download.DownloadStatus;

public class ServiceDownload extends IntentService {
    public ServiceDownload() {
        super("ServiceDownload");
    }

    private static Intent buildIntent(InputDownload inputDownload) {
        Intent intent = Util.toIntent(inputDownload);
        intent.setComponent(new ComponentName(CommonApplication.getInstance(), ServiceDownload.class));
        return intent;
    }

    private static String buildDoneAction(InputDownload inputDownload) {
        return "ACTION_DOWNLOAD_DONE" + inputDownload.getDownloadUrl();
    }

    public static void startDownload(InputDownload inputDownload) {
        // The timeout is copied from the Tasker intent before the input is packed into the service
        // intent, so the service receives it.
        inputDownload.setTimeoutFromTaskerIntent();
        Intent intent = buildIntent(inputDownload);
        CommonApplication.getInstance().startService(intent);
    }

    private void sendDoneBroadcast(InputDownload inputDownload, DownloadStatus status) {
        Util.sendBroadcast(this, buildDoneAction(inputDownload), status);
    }

    public static Single<DownloadStatus> download(final InputDownload download) {
        download.setTimeoutFromTaskerIntent();
        ActionRequest<DownloadStatus> request = new ActionRequest<DownloadStatus>(buildDoneAction(download), DownloadStatus.class, -1232, new Runnable() {
            @Override
            public void run() {
                startDownload(download);
            }
        });
        // Errors from the request are replaced by DownloadHelper's handler, which is built from
        // the same download arguments.
        return SingleRequests.fromRequest(request).onErrorResumeNext(DownloadHelper.singleErrorHandler(download.getDownloadArgs()));
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        // Gets data from the incoming Intent
        if (workIntent != null) {
            InputDownload inputDownload = Util.fromIntent(workIntent, InputDownload.class);
            if (inputDownload == null) return;
            // The getter turns an unset flag into true, so unboxing it below never meets null.
            final Boolean showNotification = inputDownload.getDownloadNotificationSettings().getDownloadShowNotification();
            DownloadHelper helper = new DownloadHelper();
            DownloadRequest downloadArgs = inputDownload.getDownloadArgs();
            if (showNotification) {
                //Do notification if the user wants it
                DownloadStatus downloadStatus = DownloadHelper.pendingStatus(downloadArgs);
                NotificationInfo notificationInfo = downloadStatus.buildNotification();
                // Puts the service in the foreground, showing the notification built from a
                // pending status, before the download starts.
                startForeground(notificationInfo.getIdInt(), notificationInfo.getNotification());
            }
            DownloadStatus status = helper
                    .download(downloadArgs)
                    .doOnNext(new Consumer<DownloadStatus>() {
                        public void onStatus(DownloadStatus s) {
                            // Stores each intermediate status as it arrives, so the latest
                            // progress is saved even before the download ends.
                            LastDownloadStatus.saveLastUpdate(ServiceDownload.this, s);
                        }

                        @Override
                        public void accept(DownloadStatus downloadStatus) {
                            onStatus(downloadStatus);
                        }
                    }).blockingLast();
            // Sent only after the final status is known, on the same URL-based action that
            // download() gave its ActionRequest.
            sendDoneBroadcast(inputDownload, status);

            //Dismiss notification if it was shown
            if (showNotification) {
                // Passing true also removes the notification shown at the start.
                stopForeground(true);
            }
        }
    }
}
