/*
 * Decides whether the app runs as lite or full and caches the answer in preferences. It combines
 * the unlock state from BroadcastReceiverAutoApps, an in-app purchase query and an unlock key.
 * checkLiteCached returns the cached value unless checkSecondsElapsedReset says the interval has
 * passed: 10 seconds when last lite, 86400 when last full. It then rechecks and stores the result
 * with a timestamp. requestInAppLicense queries BillingManager for two product ids, writes the
 * result under fullKey on success and reports lite status to an optional callback.
 */
package com.fenvolia.common.billing;

import io.reactivex.functions.BiConsumer;

import android.content.Context;
import android.text.format.Time;

import com.fenvolia.common.callbacks.IntentCallback;

import com.fenvolia.autoapps.BroadcastReceiverAutoApps;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.PrefsUtil;
import com.fenvolia.common.Util;
import com.fenvolia.common.license.ServiceCheckLicense;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.log.ActivityLogTabs;

public abstract class FullVersionChecker {
	/**
	 * Preference key written by setFullUnlocked; isFullFlagSet and checkInAppLicenseAsync read it
	 * negated.
	 */
	public static String fullKey = "isfull";
	static boolean isFullUnlocked(Context c) {
        return isFullFlagSet(c);
	}

	public static void cancelLiteAction(Context context) {
        new NotificationInfo(context).setId("liteonaction").cancel();
    }

	public static String formatTime(Time time) {
		// A null Time gives null rather than a string.
		return time != null ? time.format("%Y-%m-%d %H:%M:%S") : null;
	}

	private static boolean isFullFlagSet(Context c) {
		return !PrefsUtil.getBoolean2(c, fullKey);
	}
	
	public static boolean checkInAppLicense(Context c, String publicKey) {
        // The preference is read right after the query starts. Whether it reflects this query
        // depends on BillingManager delivering its result before subscribe returns. With a null
        // publicKey, nothing is queried.
        requestInAppLicense(c, publicKey, null);
        return isFullFlagSet(c);
	}

	public static boolean checkInAppLicenseAsync(Context c, String publicKey, final IntentCallback callback) {
        requestInAppLicense(c, publicKey, callback);
        return !PrefsUtil.getBoolean2(c, fullKey);
	}

	/**
	 * Checks the in-app purchase; the callback gets whether the app is still lite.
	 */
	public static void isLiteWithCheck(Context c, String publicKey, final IntentCallback<Boolean> callback) {
		checkInAppLicenseAsync(c, publicKey, callback);
	}

	public static synchronized boolean checkLiteCached(Context c, boolean onlineCheck, String publicKey, String password, String cypherSalt) {
        boolean wasLite = PrefsUtil.getBooleanOrDefault(c, "liteCached", true);
        // 60*60*24 is 86400 seconds. While the interval has not passed, the cached value is
        // returned as is, and it defaults to true when none is stored.
        if (!PrefsUtil.checkSecondsElapsedReset(c, "liteCheckingBaby", wasLite ? 10 : (60 * 60 * 24), false, false))
            return wasLite;

        boolean fullAutoApps = BroadcastReceiverAutoApps.isUnlocked(c);
        // A full result here skips the in-app check; the unlock key check below runs only while
        // isLite is true.
        boolean isLite = !fullAutoApps;

        ActivityLogTabs.logLicensing(c, "Lite from AutoApps: " + wasLite);

        // checkLiteStatus passes false and a null password, so its rechecks look only at
        // BroadcastReceiverAutoApps.
        if ((!fullAutoApps) && onlineCheck) {
            isLite = checkInAppLicense(c, publicKey);

            ActivityLogTabs.logLicensing(c, "Lite from In-App: " + wasLite);
        }
        // An unlock key is tried only while the result is still lite and a password is given; a
        // valid key makes the result full.
        if (isLite && password != null) {
            isLite = !Util.hasValidUnlockKey(c, password, false, cypherSalt);
            ActivityLogTabs.logLicensing(c, "Lite from Unlock Key: " + wasLite);
        }
		// A forced-lite setting overrides a full result and returns true before the cache and
		// timestamp are updated.
		if (!isLite && Util.isLiteForced(c))
            return true;

        PrefsUtil.putBoolean(c, "liteCached", isLite);
        // Stamps liteCheckingBaby, the key whose age the interval test above reads.
        PrefsUtil.putNow(c, "liteCheckingBaby");
        return isLite;
	}

	public static synchronized boolean checkLiteStatus(Context c) {
        return checkLiteCached(c, false, null, null, null);
	}

    public static void requestInAppLicense(final Context c, String publicKey, final IntentCallback callback) {
		// Without a public key no query is made and the callback is never invoked.
		if (publicKey == null)
			return;

        // Asks about the product ids full and fullsub; RxJava passes the BiConsumer either a
        // result or a throwable.
        BillingManager.checkInAppPurchased(CommonApplication.getAppComponent(), "full", "fullsub").subscribe(new BiConsumer<Boolean, Throwable>() {
            private void notifyCallback(boolean result) {
                if (callback != null) {
                    callback.run(result);
                }
            }

            public void handleResult(Boolean inAppPurchased, Throwable throwable) {
                // On failure the stored state is left unchanged, and the callback receives
                // isFullUnlocked's current value.
                if (throwable != null) {
                    ActivityLogTabs.logLicensing(c, "In-app licence failed: " + throwable.getMessage());
                    notifyCallback(isFullUnlocked(c));
                    return;
                }
                // isFullUnlocked is read before setFullUnlocked overwrites the preference below,
                // so the broadcast depends on the stored state from before this result.
                if (inAppPurchased && isFullUnlocked(c)) {
                    ServiceCheckLicense.broadcastFullUnlocked(c);
                }
                FullVersionChecker.setFullUnlocked(c, inAppPurchased);
                // The callback receives true when nothing was purchased, meaning the app is still
                // lite.
                notifyCallback(!inAppPurchased);
            }

            @Override
            public void accept(Boolean o, Throwable throwable) {
                handleResult(o, throwable);
            }
        });
	}
	
	public static void setFullUnlocked(Context c, boolean isFullUnlocked) {
		PrefsUtil.putBoolean(c, fullKey, isFullUnlocked);
	}
}
