/*
 * Shows stored log entries one category at a time and offers static helpers that queue new
 * entries. Callers log through the static methods, which check the enable switch and debug
 * preferences and hand each message to a background LogInsertJob. After the insert a NewLogEvent
 * arrives here, reloadLogs queues a load job, and the LogsLoadedEvent it yields replaces logs and
 * rebuilds the spinner and list. Events are received only between onStart and onStop, and onStart
 * itself triggers a reload. The loaded logs and their lazily built groups are the state that the
 * handlers, the spinner and the menu share.
 */
package com.fenvolia.log;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.birbit.android.jobqueue.JobManager;
import analytics.Analytics;
import com.fenvolia.common.callbacks.ResultCallback;
import com.fenvolia.common.AdManager;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.LayoutIds;
import com.fenvolia.common.MenuResources;
import com.fenvolia.common.PrefsUtil;
import com.fenvolia.common.ResourceIds;
import com.fenvolia.common.StringIds;
import com.fenvolia.common.Util;
import com.fenvolia.common.UtilList;
import com.fenvolia.common.jobs.BaseEventJob;

import java.util.ArrayList;

import dialogs.ChoiceDialog;
import dialogs.ProgressDialogTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityLogTabs extends FragmentActivity {

    /**
     * Intent extra naming a theme style resource, applied in onCreate before the layout is
     * inflated.
     */
    public static String THEME_EXTRA = "theme";
    /**
     * Preference key for the switch that queueLog checks; an absent value counts as enabled.
     */
    public static String ENABLE_LOGS_KEY = "ENABLE_LOGS";
    Spinner logSpinner;
    AdManager activityHelper;
    /**
     * Latest entries from the database, at most 100, newest first; empty from reloadLogs until the
     * load event arrives.
     */
    private Logs logs;
    /**
     * Built from logs on demand; set to null whenever logs is replaced so getLogGroups regroups
     * the new entries.
     */
    private LogGroups logGroups;
    private Handler handler;
    boolean destroyed = false;
    /**
     * Progress display to hide once the next load finishes.
     */
    ProgressDialogTask pendingCallback;
    private boolean initialized = false;

    /**
     * Rebuilds the spinner with one category per group and fills the list with the chosen
     * category's entries. index is clamped into range: with three categories, -1 becomes 0 and 5
     * becomes 2.
     */
    private void populateSpinner(int index) {
        if (index < 0)
            index = 0;
        // the selection set below must not trigger a repopulation
        suppressSelection = true;
        ArrayList<String> logSources = UtilList.mapNonNullSafe(getLogGroups(), new ResultCallback<LogGroup, String>() {
            @Override
            public String call(LogGroup logGroup) {
                return logGroup.getCategory();
            }
        });
        // With no groups, a single disabled placeholder item stands in for the categories.
        if (logSources.size() == 0) {
            logSources.add("No Logs");
            logSpinner.setEnabled(false);
        } else
            logSpinner.setEnabled(true);
        if (logSources.size() <= index)
            index = logSources.size() - 1;
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, logSources);
        logSpinner.setAdapter(adapter);
        logSpinner.setSelection(index);
        // Copied to a final local so the listener can compare a pick against the category now
        // shown.
        final int shownIndex = index;
        logSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Consumes the event fired by setSelection above, and any repeat of the shown
                // category (the disabled "No Logs" spinner reports it twice), which would
                // otherwise repopulate without end. A real user pick then repopulates with the
                // chosen position.
                if (suppressSelection || position == shownIndex) {
                    suppressSelection = false;
                    return;
                }
                populateSpinner(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // With no groups the lookup uses "none", which finds nothing unless a category of that
        // name exists, giving an empty list.
        Logs logsBySource = getLogsByCategory(index < getLogGroups().size()? getLogGroups().get(index).getCategory() : "none");
        // Groups built by LogGroups always start with one entry, so the placeholder is only ever
        // added to a fresh empty list, never to live group data.
        if (logsBySource.size() == 0) {
            LogEntry noLogEntry = new LogEntry();
            noLogEntry.setDate("");
            noLogEntry.setMessage("No Logs.");
            logsBySource.add(noLogEntry);
        }
        ListView listView = (ListView) findViewById(ResourceIds.listViewLogs);
        // A new adapter on every call; each row's view comes from LogControlFactory.
        LogListAdapter adapterLog = new LogListAdapter(this, logsBySource, new LogControlFactory(),listView);
        listView.setAdapter(adapterLog);

    }

    /**
     * Raised by populateSpinner and lowered by the listener when it consumes a selection event.
     */
    private boolean suppressSelection = false;

    /**
     * Defaults to true when the preference was never written.
     */
    public static boolean areLogsEnabled(Context context) {
        return PrefsUtil.getBooleanOrDefault(context, ENABLE_LOGS_KEY, true);
    }

    /**
     * Deletes every stored row at once, on the calling thread.
     */
    public static void clearLogDatabase(Context context) {
        LogDatabase.getInstance(context).clearLogs();
    }

    public static void setLogsEnabled(Context context, boolean enabled) {
        PrefsUtil.putBoolean(context, ENABLE_LOGS_KEY, enabled);
    }

    /**
     * Built lazily from the current logs; groups keep categories in order of first appearance, so
     * with entries newest first the category of the newest entry comes first.
     */
    private LogGroups getLogGroups() {
        if (logGroups == null)
            logGroups = new LogGroups(this.logs);
        return logGroups;
    }

    /**
     * Debug-level entry under "Licensing", stored only when the prefLogDebug preference is on.
     */
    public static void logLicensing(Context context, String message) {
        logIfPermitted(context, message, true, StringIds.prefLogDebug, "Licensing");
    }

    /**
     * Stored with a null category, which the database writes as "No Category".
     */
    public static void logWithoutTag(Context context, String message) {
        queueLog(context, message, null);
    }

    /**
     * Echoes to Logcat under the DEVLOG tag before any check, even when storing is off. The
     * message is dropped when logs are disabled or no job manager exists; otherwise the insert
     * runs in the background, with the timestamp taken now, when the job is built.
     */
    public static void queueLog(Context context, String message, String category) {
        Log.v("DEVLOG", category + "-" + message);
        if (!areLogsEnabled(context))
            return;
        JobManager jobManager = CommonApplication.getJobManager();
        if (jobManager == null)
            return;
        jobManager.addJobInBackground(new LogInsertJob(message, category));
    }

    public static void addLog(Context context, String message, String category) {
        queueLog(context, message, category);
    }

    /**
     * This overload and log both forward unchanged to logIfPermitted.
     */
    public static void addLog(Context context, String message, boolean isDebug, int resIdPreference, String category) {
        logIfPermitted(context, message, isDebug, resIdPreference, category);
    }

    public static void log(Context context, String message, boolean isDebug, int resIdPreference, String category) {
        logIfPermitted(context, message, isDebug, resIdPreference, category);
    }

    public static void logSystem(Context context, String message, boolean isDebug, int resIdPreference) {
        logIfPermitted(context, message, isDebug, resIdPreference, "System");
    }

    /**
     * Null messages are ignored. Non-debug messages are always queued; debug ones only when the
     * boolean preference with id resIdPreference is on, defaulting to off. For example, logError
     * passes isDebug false, so its resource id 0 is never read.
     */
    public static void logIfPermitted(Context context, String message, boolean isDebug, int resIdPreference, String category) {
        if (message == null)
            return;
        if (!isDebug)
            queueLog(context, message, category);
        else {
            if (PrefsUtil.getBooleanByIdOrDefault(context, resIdPreference, false))
                queueLog(context, message, category);
        }
    }

    /**
     * Uses the application instance as context, so it can be called without an activity; debug
     * messages depend on prefLogDebug.
     */
    public static void logGlobal(String message, boolean isDebug, String category) {
        logIfPermitted(CommonApplication.getInstance(), message, isDebug, StringIds.prefLogDebug, category);
    }

    public static void logError(Context context, String s) {
        logIfPermitted(context, s, false, 0, "Error");
    }

    /**
     * Debug-level, so stored only when prefLogDebug is on.
     */
    public static void logGlobalDefault(String message, String category) {
        logGlobal(message, true, category);
    }

    /**
     * Empties the shown data at once and queues a load job; the result arrives later through
     * OnLogsLoaded.
     */
    private void reloadLogs() {
        logs = new Logs();
        logGroups = null;
        BaseEventJob job = createLoadJob();
        CommonApplication.getJobManager().addJobInBackground(job);
    }

    /**
     * Delivered on a background thread when a load job is added; nothing is done with it.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void OnLogsLoading(LogsLoadingEvent logsLoadingEvent) {
    }

    /**
     * Runs on the main thread, so it may rebuild the spinner and list. Clearing logGroups forces
     * regrouping from the new entries, and refreshLogs keeps the current spinner position, clamped
     * if the category count shrank.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnLogsLoaded(LogsLoadedEvent logsLoadedEvent) {
        logs = logsLoadedEvent.getLogs();
        logGroups = null;
        refreshLogs();
        if (pendingCallback != null) {
            pendingCallback.hide();
            pendingCallback = null;
        }

    }

    /**
     * Each stored entry triggers a full reload, so the list follows new entries while the screen
     * is started.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnNewLog(NewLogEvent newLogEvent) {
        reloadLogs();
    }

    /**
     * Removes rows from the database only; callers reload to update the screen, as the clear menu
     * item does.
     */
    public void clearLogs() {
        clearLogDatabase(this);
    }

    /**
     * Subclasses may supply another job; the screen only updates when a LogsLoadedEvent arrives.
     */
    protected BaseEventJob createLoadJob() {
        return new LoadLogsJob();
    }

    /**
     * Returns the group's own list, not a copy, or a new empty list when no group matches.
     */
    protected Logs getLogsByCategory(String category) {
        return getLogGroups().getByLogCategory(category);
    }

    /**
     * The theme is set before super.onCreate and setContentView so the layout is inflated with it,
     * and initExtras runs before the layout is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().hasExtra(THEME_EXTRA))
            setTheme(getIntent().getIntExtra(THEME_EXTRA, android.R.style.Theme_Black));
        super.onCreate(savedInstanceState);
        initExtras();
        setContentView(LayoutIds.activityLogTabs);
        logSpinner = (Spinner) findViewById(ResourceIds.spinnerLogCategories);
        handler = new Handler();
        boolean isLite = getIntent().getBooleanExtra("EXTRA_IS_LITE", false);
        activityHelper = new AdManager(ActivityLogTabs.this, isLite, true);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuResources.menuLog, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Deletes rows on the main thread, then reloads so the list shows the empty state.
        if (item.getItemId() == ResourceIds.menuClearLogs) {
            clearLogs();
            reloadLogs();
            return true;
        }

        if (item.getItemId() == ResourceIds.menuToggleLogs) {
            // Flips the stored switch; it takes effect on the next queueLog call, and insert jobs
            // already queued still write their entries.
            boolean logsEnabled = !areLogsEnabled(this);
            setLogsEnabled(this, logsEnabled);
            if (logsEnabled)
                Util.showToast(this, "Logs enabled");
            else
                Util.showToast(this, "Logs disabled");
            return true;
        }

        if (item.getItemId() == ResourceIds.menuCopyLogs) {
            // Copies every loaded entry across all categories, not just the shown one: system
            // info, a blank line, then one line per entry with category, date and message joined
            // by " - ".
            final StringBuilder logText = new StringBuilder();
            Util.appendSystemInfo(this, logText);
            logText.append("\n");
            for (LogEntry logEntry : logs) {
                logText.append(String.format("%s - %s - %s\n", logEntry.getCategory(), logEntry.getDate(), logEntry.getMessage()));
            }
            // The first runnable puts the text on the clipboard and the second starts a share
            // intent; logText is final so both can read it.
            ChoiceDialog.show(this, "Copy Log", "Copy Log to clipboard or share it?", "Clipboard",
                    "Share", new Runnable() {
                        @Override
                        public void run() {
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            clipboard.setText(logText.toString());
                            Toast.makeText(ActivityLogTabs.this, "Copied logs to clipboard", Toast.LENGTH_SHORT).show();

                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            startActivity(Util.shareText(ActivityLogTabs.this, getTitle().toString(), logText.toString()));
                        }
                    });
            return true;
        }
        // Unhandled items return false so the framework can route them elsewhere.
        return false;
    }

    @Override
    protected void onPause() {
        // The banner is paused before the activity pauses and resumed after it resumes.
        activityHelper.pauseBanner();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityHelper.resumeBanner();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.trackActivity(this);
        // Registering here and unregistering in onStop limit event delivery to the started screen;
        // the reload covers entries written while it was stopped.
        EventBus.getDefault().register(this);
        reloadLogs();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    protected void initExtras() {

    }

    /**
     * Keeps the spinner's current position; populateSpinner clamps it if the category count
     * changed.
     */
    public void refreshLogs() {
        int selectedItemPosition = logSpinner != null ? logSpinner.getSelectedItemPosition() : 0;
        populateSpinner(selectedItemPosition);
    }

}
