/*
 * Checks whether a separate full-version package grants this app a license, with the same service
 * class acting on both sides. forceCheckLicenses starts the service of that name in the other
 * package, passing this package name and a public key. There, onStart runs RequestSender and
 * answers by starting the caller's service with an IS_LICENSED or IS_NOT_LICENSED extra holding
 * the answering package. The caller's onStart stores the answer in preferences and posts an
 * UnlockStatus on the default EventBus, which the EventReceiver set up in forceCheckLicenses is
 * meant to receive and return through the Single.
 */
package com.fenvolia.common.license;

import io.reactivex.Single;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Keep;

import com.fenvolia.common.AndroidHelpers;
import com.fenvolia.common.IconResources;
import com.fenvolia.common.PrefsUtil;
import com.fenvolia.common.Util;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.common8.ServiceStarter;
import com.fenvolia.log.ActivityLogTabs;
import com.fenvolia.reactive.rx.util.DialogRx;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.fenvolia.common.broadcasts.LocalBroadcasts;
import licensing.RequestSender;
import com.fenvolia.common.events.EventReceiver;

@Keep
public class ServiceCheckLicense extends Service {

    private static void broadcastEventUnlockStatus(UnlockStatus unlockStatus) {
        EventBus.getDefault().post(unlockStatus);
    }

    /**
     * Sends a bare local broadcast inside the app, then a system-wide broadcast whose extra names
     * this package; both use IS_LICENSED as the action.
     */
    public static void broadcastFullUnlocked(Context context) {
        LocalBroadcasts.getInstance(context).send(new Intent(IS_LICENSED));
        Intent intent = (new Intent(IS_LICENSED));
        intent.putExtra(IS_LICENSED, context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Used only as the extra name under which the public key travels, not as a key.
     */
    public static final String LICENSED_APP_PUBLIC_KEY = "blaslsi";
    /**
     * Both directions target this class name, so the request and the reply each resolve only to a
     * service declared under exactly this name in the target package.
     */
    public static final String CALLBACK_SERVICE_CLASS = "com.fenvolia.common.license.ServiceCheckLicense";

    /**
     * Skips the round trip when the stored flag is true and checkMonthsElapsed, called with 7 on
     * this package's license time, reports false. Otherwise it waits for a fresh answer and posts
     * it; errors, including the 20-second timeout, go to DialogRx.handleError.
     */
    public static void checkLicences(final Context context, String packageNameApp, final String publicKey) {
        boolean isLicensed = isLicensedDefaultFalse(context, packageNameApp);
        boolean checkMonthsElapsed = PrefsUtil.checkMonthsElapsed(context, getLicensedTimePref(packageNameApp), 7, false);
        if (isLicensed && !checkMonthsElapsed) {
            broadcastEventUnlockStatus(new UnlockStatus(UnlockStatusResult.Licensed, null));
            return;
        }

        forceCheckLicenses(context, packageNameApp, publicKey).subscribe(unlockStatus -> {
            broadcastEventUnlockStatus(unlockStatus);
        }, value -> DialogRx.handleError((Throwable) value));
    }

    /**
     * NameNotFoundException is the only sign of absence here; any other result means the package
     * is installed.
     */
    public static boolean doesPackageExists(Context context, String targetPackage) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Three outcomes: a missing package clears the stored flag and yields Unlicensed at once; no
     * network yields CantCheck without touching stored state; otherwise a Single that waits for
     * the reply event.
     */
    public static Single<UnlockStatus> forceCheckLicenses(final Context context, String packageNameApp, final String publicKey) {
        if (!doesPackageExists(context, packageNameApp)) {
            String message = packageNameApp + " not present to check license";
            ActivityLogTabs.logLicensing(context, message);
            setLicensed(context, packageNameApp, false);
            return Single.just(new UnlockStatus(UnlockStatusResult.Unlicensed, message));
        }
        if (Util.isOnline(context)) {
            Intent intent = new Intent();
            intent.setClassName(packageNameApp, CALLBACK_SERVICE_CLASS);
            intent.putExtra(CALLBACK_SERVICE_PACKAGE, context.getPackageName());
            intent.putExtra(LICENSED_APP_PUBLIC_KEY, publicKey);
            try {
                // The Single should emit the UnlockStatus that the reply posts through
                // broadcastEventUnlockStatus; timeout makes it fail with a TimeoutException if
                // nothing arrives within 20 seconds.
                Single<UnlockStatus> statusSingle = EventReceiver.awaitEvent(new EventReceiver<UnlockStatus>() {
                    // Overridden so that EventBus registers this subscriber for the unlock status event
                    @Subscribe(threadMode = ThreadMode.BACKGROUND)
                    @Override
                    public void onReceiveEvent(UnlockStatus event) {
                        super.onReceiveEvent(event);
                    }
                }).timeout(20, TimeUnit.SECONDS);
                // Starting a service in another package can throw SecurityException, for example
                // when it is not exported; that case becomes CantCheck.
                ServiceStarter.startServiceCompat(context, intent);
                ActivityLogTabs.logLicensing(context, "Started License Checking service");
                return statusSingle;
            } catch (SecurityException e) {
                String message = "Cant' verify license: " + e.toString();
                ActivityLogTabs.queueLog(context, message, LICENSE);
                Log.v(LICENSE, message);
                return Single.just(new UnlockStatus(UnlockStatusResult.CantCheck, message));
            }
        } else {
            String message = "Can't check license for " + packageNameApp + ": no internet connection.";
            ActivityLogTabs.logLicensing(context, message);
            return Single.just(new UnlockStatus(UnlockStatusResult.CantCheck, message));
        }
    }

    private static final String LICENSE = "License";
    public static final String CALLBACK_SERVICE_PACKAGE = "callbackservice";
    /**
     * Cancelled when a licensed reply first arrives.
     */
    public static final int LITE_VERSION_NOTIFICATION_ID = 12321;
    private static final String LITE_CHECKING_BABY = "liteCheckingBaby";
    private static final String LITE_CACHED = "liteCached";

    /**
     * The prefix is joined to the package, so com.example.full gives the key
     * islicensedcom.example.full; getLicensedTimePref builds the time key the same way with
     * licenseTime.
     */
    private static String getLicensedPref(String packageNameApp) {
        return IS_LICENSED + packageNameApp;
    }

    private static String getLicensedTimePref(String packageNameApp) {
        return LICENSE_TIME + packageNameApp;
    }

    /**
     * The three readers differ only in what they return when the key was never written.
     */
    public static boolean isLicensed(Context context, String packageNameApp, boolean defaultValue) {
        return PrefsUtil.getBooleanOrDefault(context, getLicensedPref(packageNameApp), defaultValue);
    }

    public static boolean isLicensedDefaultFalse(Context context, String packageNameApp) {
        return PrefsUtil.getBooleanOrDefault(context, getLicensedPref(packageNameApp), false);
    }

    public static boolean isLicensedDefaultTrue(Context context, String packageNameApp) {
        return PrefsUtil.getBooleanOrDefault(context, getLicensedPref(packageNameApp), true);
    }

    /**
     * Synchronized, with a 3-second cache: while checkSecondsElapsed with 3 reports false, the
     * stored LITE_CACHED value is returned; after that Util.isUnlocked runs again, and its
     * negation is stored with the current time.
     */
    public static synchronized boolean isLiteWithUnlocker(Context context, String packageName, String publicKey) {
        if (!PrefsUtil.checkSecondsElapsed(context, LITE_CHECKING_BABY, 3)) {
            return PrefsUtil.getBoolean2(context, LITE_CACHED);
        }

        boolean isLite = !Util.isUnlocked(context, packageName, false, publicKey);
        PrefsUtil.putBoolean(context, LITE_CACHED, isLite);
        PrefsUtil.putNow(context, LITE_CHECKING_BABY);

        return isLite;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A time is written only for a positive answer, so clearing the flag leaves the previous time
     * in place.
     */
    private static void setLicensed(Context context, String targetPackage, boolean licensed) {
        PrefsUtil.putBoolean(context, getLicensedPref(targetPackage), licensed);
        if (licensed) PrefsUtil.putNow(context, getLicensedTimePref(targetPackage));
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Every start, in either role, first puts the service in the foreground with this fixed
        // notification id.
        AndroidHelpers.startForegroundNotification(this, 293991729, new NotificationInfo(this)
                .setId("ServiceCheckLicenseForeground")
                .setTitle("License Checker")
                .setText("Checking License...")
                .setIconResource(IconResources.notificationIcon)
                .getNotification());

        // Request side, in the full app: both extras must be present. RequestSender checks with
        // the given key and the argument 3, and the success or failure lambda starts the caller's
        // service with this package name under IS_LICENSED or IS_NOT_LICENSED.
        if (intent.hasExtra(CALLBACK_SERVICE_PACKAGE) && intent.hasExtra(LICENSED_APP_PUBLIC_KEY)) {
            Log.v(LICENSE, "Received request from lite app");
            final String publicKey = intent.getStringExtra(LICENSED_APP_PUBLIC_KEY);
            RequestSender requestSender = new RequestSender(this, publicKey);
            String callbackServicePackage = intent.getStringExtra(CALLBACK_SERVICE_PACKAGE);
            requestSender.check(() -> {
                Intent callbackIntent = new Intent();
                callbackIntent.setClassName(callbackServicePackage, CALLBACK_SERVICE_CLASS);
                callbackIntent.putExtra(IS_LICENSED, getPackageName());
                ServiceStarter.startServiceCompat(ServiceCheckLicense.this, callbackIntent);
            }, () -> {
                Intent callbackIntent = new Intent();
                callbackIntent.setClassName(callbackServicePackage, CALLBACK_SERVICE_CLASS);
                callbackIntent.putExtra(IS_NOT_LICENSED, getPackageName());
                ServiceStarter.startServiceCompat(ServiceCheckLicense.this, callbackIntent);
            }, 3);
        }
        // Reply side, in the checking app: the broadcasts, the event and the cancelled
        // notification happen only when this app's own flag was not already true, so a repeated
        // licensed reply is silent; the replying package is then stored as licensed, with the
        // current time.
        if (intent.hasExtra(IS_LICENSED)) {
            ActivityLogTabs.logLicensing(this, "Received response from full version app: licensed");
            if (!isLicensedDefaultFalse(this, getPackageName())) {
                broadcastFullUnlocked(this);
                broadcastEventUnlockStatus(UnlockStatus.UnlockStatusFactory.createLicensed());
                Util.cancelNotification(this, LITE_VERSION_NOTIFICATION_ID);
            }
            setLicensed(this, intent.getStringExtra(IS_LICENSED), true);
        }

        // A negative reply always clears the stored flag and posts Unlicensed, whatever the
        // previous state.
        if (intent.hasExtra(IS_NOT_LICENSED)) {
            ActivityLogTabs.logLicensing(this, "Received response from full version app: not licensed");
            setLicensed(this, intent.getStringExtra(IS_NOT_LICENSED), false);
            broadcastEventUnlockStatus(new UnlockStatus(UnlockStatusResult.Unlicensed, "Received response from full version app: not licensed"));
        }

        // Each start is handled in one pass, and the service stops itself at the end whether or
        // not any extra matched.
        stopSelf();

    }

    /**
     * IS_LICENSED serves as a broadcast action, an extra name and a preference-key prefix;
     * LICENSE_TIME is only a key prefix.
     */
    public static final String IS_LICENSED = "islicensed";
    public static final String IS_NOT_LICENSED = "isnotlicensed";
    public static final String LICENSE_TIME = "licenseTime";
}
