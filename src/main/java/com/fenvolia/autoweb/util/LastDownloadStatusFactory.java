/*
 * Factory that wraps a stored update object in a LastDownloadStatus, always passing true for
 * usedCachedState.
 */
package com.fenvolia.autoweb.util;

import android.content.Context;

import com.fenvolia.common8.LastReceivedUpdateFactory;
import com.fenvolia.common8.TaskerPluginUpdate;

import app.download.DownloadStatus;

public class LastDownloadStatusFactory extends LastReceivedUpdateFactory {
    public LastDownloadStatus createLastUpdate(Context context, DownloadStatus update) {
        return new LastDownloadStatus(context, update, true);
    }

    @Override
    public TaskerPluginUpdate instantiateLastUpdate(Context context, Object update) {
        // Casts the untyped update to DownloadStatus, so any other object type throws
        // ClassCastException here.
        return createLastUpdate(context,(DownloadStatus)update);
    }
}
