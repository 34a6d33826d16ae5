/*
 * Tasker event condition driven by download status updates. The configuration keeps a set of
 * status type names and an optional source filter. isConditionSatisfied takes the last update
 * recorded for this plugin through LastDownloadStatus. It is true only when both the source and
 * the status match.
 */
package com.fenvolia.autoweb.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autoweb.activity.ActivityConfigDownloadCondition;
import com.fenvolia.autoweb.util.LastDownloadStatus;
import com.fenvolia.common.Util;
import com.fenvolia.common8.TaskerPluginUpdate;
import com.fenvolia.reactive.rx.download.DownloadStatusType;

import java.util.ArrayList;
import java.util.HashMap;

import app.download.DownloadStatus;

public class IntentDownloadCondition extends IntentConditionBase {

    public ArrayList getStatusTypes() {
        // Status type names, stored as text under a set key and parsed into DownloadStatusType
        // when matched.
        return getTaskerValueArrayList(2131755274);
    }

    public String getStatusLabel() {
        // Turns the stored status values into display labels, using the two list resources passed
        // here.
        return getEntryFromListValue(2130903045, 2130903044, getStatusTypes());
    }

    public String getSourceFilter() {
        return getTaskerValue(2131755273);
    }

    public IntentDownloadCondition(Context context, Intent i) {
        super(context, i);
    }

    public IntentDownloadCondition(Context context) {
        super(context);
    }

    @Override
    protected boolean isEvent() {
        // Marks this as an event, so it is checked against each received update rather than a
        // lasting state.
        return true;
    }

    @Override
    protected void addKeysToList() {
        super.addKeysToList();
        addSetKey(2131755274);
        addStringKey(2131755273);
    }

    @Override
    protected void appendToStringBlurb(StringBuilder description) {
        appendIfNotNull(description, getString(2131755503), getStatusLabel());
        appendIfNotNull(description, getString(2131755501), getSourceFilter());
    }

    @Override
    protected Class getConfigActivity() {
        return ActivityConfigDownloadCondition.class;
    }

    @Override
    protected LastDownloadStatus getLastReceivedUpdate() {
        return LastDownloadStatus.getForPlugin(this);
    }

    @Override
    public boolean isConditionSatisfied() {
        // Without a recorded update, or with an update that carries no status, the condition is
        // false.
        TaskerPluginUpdate<DownloadStatus> lastReceivedUpdate = getLastReceivedUpdate();
        if (lastReceivedUpdate == null) return false;
        DownloadStatus downloadStatus = lastReceivedUpdate.getUpdate();
        if (downloadStatus == null) return false;
        boolean matchesSource = matchesSource(downloadStatus);
        boolean matchesStatus = matchesStatus(downloadStatus);
        // Uses non-short-circuit &, so both checks always run.
        return matchesSource & matchesStatus;
    }

    private boolean matchesStatus(DownloadStatus downloadStatus) {
        // Each stored name is parsed and compared with the update's type; any match is enough. An
        // empty selection never matches, so the event cannot fire.
        for (String statusTypeString : (ArrayList<String>) getStatusTypes()) {
            DownloadStatusType statusType = Util.parseEnum(statusTypeString, DownloadStatusType.class);
            if (statusType == downloadStatus.getType()) return true;
        }
        return false;
    }

    // An empty source filter matches any download
    private boolean matchesSource(DownloadStatus downloadStatus) {
        if (Util.isEmpty(getSourceFilter())) return true;
        // Otherwise the filter must equal the request source exactly, case included.
        return getSourceFilter().equals(downloadStatus.getRequest().getSource());
    }

    @Override
    public void fillLocalVarsAndValues(HashMap varsAndValues) {
        super.fillLocalVarsAndValues(varsAndValues);
    }

}
