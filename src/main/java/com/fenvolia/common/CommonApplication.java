/*
 * Base application class that holds the process-wide instance, the coroutine scope holder, a map
 * of job queue managers keyed by ID, and the startup sequence. onCreate installs the crash
 * handler, the default EventBus and the Rx error handler. It then creates the default job manager,
 * passes the one-time startup work to BackgroundRunner and starts consent initialisation. The
 * startup work clears the log database once per app version. On API 30 and above at runtime it
 * also migrates legacy files once, posting a notification when the copy step reports true.
 */
package com.fenvolia.common;

import android.app.Application;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.birbit.android.jobqueue.scheduling.FrameworkJobSchedulerService;
import com.birbit.android.jobqueue.scheduling.Scheduler;
import com.fenvolia.common.jobs.JobService;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.common8.SdkVersion;
import com.fenvolia.log.LogDatabase;
import com.fenvolia.reactive.rx.util.DialogRx;

import app.rewardads.ConsentManager;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import app.rx.BackgroundRunner;
import io.reactivex.plugins.RxJavaPlugins;
import kotlinx.coroutines.CoroutineScope;

public abstract class CommonApplication extends Application {


    /**
     * Set in attachBaseContext so it exists before onCreate, and cleared in onTerminate;
     * getContext and getInstance return null outside that span.
     */
    protected static CommonApplication instance;
    /**
     * Created in onCreate; getAppComponent throws NullPointerException if called earlier.
     */
    protected static ScopeHolder component;
    /**
     * One manager per ID, filled lazily by getOrCreateJobManager.
     */
    private HashMap<String, JobManager> jobManagers = new HashMap<>();

    private void clearLogOnNewVersion() {
        final String preventDeleteFlagOld = "LogClearOnNewVersion";
        try {
            // The run-once key includes the version code, so the log is cleared once after each
            // new version; errors are only printed so startup continues.
            Util.runOnce(CommonApplication.instance, preventDeleteFlagOld + Util.getAppVersionCode(instance), () -> {
                LogDatabase.getInstance(instance).clear();
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static Context getContext() {
        return getInstance();
    }

    public static CommonApplication getInstance() {
        return instance;
    }

    public static CoroutineScope getAppComponent() {
        return component.getScope();
    }

    public static JobManager getJobManager() {
        CommonApplication app = getInstance();
        if (app == null) return null;
        return app.getOrCreateJobManager(null, null);
    }

    private void migrateLegacyFiles() {
        StorageUtilsKt.resetSaveFileLocation(this);
        // The notification is posted only when the copy step returns true.
        if (!StorageUtilsKt.copySaveFileLocation(this)) return;
        new NotificationInfo(this)
                .setChannelId("File Migration")
                .setId("file migration")
                .setTitle("File Migration")
                .setText("Because of new Android requirements " + Util.getAppName() + "'s files were moved from the " + FileUtils.getExternalAppDir(this) + " folder to the " + FileUtils.getAppDir(this) + " folder.")
                .setVibrationPattern("0,200,100,200")
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .notifyAutomaticType();
    }

    /**
     * Used as the uncaught exception handler; subclasses see the error through onUnhandledError
     * after Util.handleException.
     */
    private void handleError(Throwable throwable) {
        Util.handleException(this, throwable);
        onUnhandledError(throwable);
    }

    private void runStartupTasks() {
        clearLogOnNewVersion();
        moveLegacyFilesIfAvailable();
    }

    private void moveLegacyFilesIfAvailable() {
        if (!SdkVersion.isSdkAtLeastRuntime(30)) return;
        try {
            // A fixed run-once key, so the migration is attempted once for this key; failures are
            // printed and startup goes on.
            Util.runOnce(CommonApplication.instance, "MoveLegacyFilesIfAvailablesssssss", () -> {
                migrateLegacyFiles();
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        instance = this;
        super.attachBaseContext(base);
    }

    /**
     * A null or empty ID maps to "default_job_manager". An existing manager is returned unchanged,
     * so defaultMinScheduledJobs, which sets the load factor, only applies on the first call for
     * an ID. getJobManager passes two nulls and so gets the default manager created in onCreate.
     */
    public JobManager getOrCreateJobManager(Integer defaultMinScheduledJobs, String jobManagerId) {
        if (Util.isEmpty(jobManagerId)) jobManagerId = "default_job_manager";
        JobManager jobManager = jobManagers.get(jobManagerId);
        if (jobManager != null) return jobManager;
        final Configuration.Builder builder = new Configuration.Builder(getContext());
        Scheduler jobScheduler = createJobScheduler();
        builder.id(jobManagerId);
        if (jobScheduler != null) builder.scheduler(jobScheduler);
        if (defaultMinScheduledJobs != null) {
            builder.loadFactor(defaultMinScheduledJobs);
        }
        final Configuration configuration = builder.build();
        jobManager = new JobManager(configuration);
        jobManagers.put(jobManagerId, jobManager);
        return jobManager;
    }

    public String getAppName() {
        return null;
    }

    /**
     * Build flag: true only in a direct-purchase build, whose application class overrides it so
     * that licence checks use the direct-purchase licence.
     */
    public boolean isDirectPurchase() {
        return false;
    }

    protected Scheduler createJobScheduler() {
        // FrameworkJobSchedulerService relies on the JobScheduler API from SDK 21; below that the
        // manager is built without a scheduler.
        if (SdkVersion.isSdkAtLeast(21)) {
            return FrameworkJobSchedulerService.createSchedulerFor(getContext(), JobService.class);
        }
        return null;
    }

    /**
     * Hook for subclasses, run after the default error handling; does nothing here.
     */
    protected void onUnhandledError(Throwable throwable) {
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();

        // Installed first so failures in the rest of startup reach handleError.
        Util.setUncaughtExceptionHandler(this::handleError);
        try {
            // throwSubscriberException makes subscriber errors propagate instead of only being
            // logged; installDefaultEventBus throws if a default bus already exists, and that case
            // is ignored.
            EventBus.builder().throwSubscriberException(true).installDefaultEventBus();
        } catch (EventBusException ignored) {
        }
        instance = this;

        component = new ScopeHolder(this);

        RxJavaPlugins.setErrorHandler(Util::logException);

        // Called to create and cache the default job manager during startup.
        getJobManager();

        // Startup tasks are handed to BackgroundRunner instead of running inline in onCreate.
        BackgroundRunner.run(this::runStartupTasks);

        ConsentManager.initialize(true).subscribe(DialogRx.errorAction());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        instance = null;
    }
}
