/*
 * Tracks a trial as an end time in milliseconds, cached in preferences and fetched from the trial
 * server when nothing is cached. startTrial and getTrialDate both read the cache first and call
 * CommunicatorTrial only when it is empty; a successful server call writes the cache. The status
 * checks compare that end time with the current time.
 */
package com.fenvolia.trial;

import android.text.format.Time;

import com.fenvolia.common.PrefsUtil;
import com.fenvolia.common.Util;
import com.fenvolia.common.CommonApplication;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

import com.google.android.gms.auth.GoogleAuthException;

public class UtilTrial {
    private static final String PREF_ACCOUNT_NAME = "ACCOUNTNAME";
    public static final String DATE = "DATE";
    public static final String INNER_HUS = "Inr_";
    public static final String EXTRA_ACCOUNT_SIGNED_IN_FOR_TRIAL = "EXTRA_ACCOUNT_SIGNED_IN_FOR_TRIAL";

    public static long startTrial(String trialServer) throws IOException, GoogleAuthException {
        Long trialDateCache = getTrialDateCache();
        if (trialDateCache == null) {
            return new CommunicatorTrial().startTrial(trialServer);
        } else {
            return trialDateCache;
        }
    }

    /**
     * Stores the encoded bytes of the end time's decimal text; for example, 1700000000000 becomes
     * the bytes of "1700000000000" before Util.encodeToString. A null end date stores null.
     */
    public static void setTrialDateCache(Long endDate) {
        String value = null;
        if (endDate != null) {
            byte[] bytes = ByteUtils.bytesFromLong(endDate);
            value = Util.encodeToString(bytes);
        }
        PrefsUtil.putString(CommonApplication.getInstance(), INNER_HUS, value);
    }

    /**
     * An empty or missing value reads as null, which sends the next startTrial or getTrialDate
     * call to the server.
     */
    public static Long getTrialDateCache() {
        String cache = PrefsUtil.getString2(CommonApplication.getInstance(), INNER_HUS);
        if (Util.isEmpty(cache)) {
            return null;
        }
        Long bytes = ByteUtils.longFromBytes(Util.decodeToBytes(cache));
        return bytes;
    }

    public static boolean isInTrialOrCanStartTrial() {
        return !hasFinishedTrial();
    }

    public static long getTrialDate() throws IOException, GoogleAuthException {
        return getTrialDate(null);
    }

    public static long getTrialDate(String trialServer) throws IOException, GoogleAuthException {
        Long trialDateCache = getTrialDateCache();
        if (trialDateCache == null) {
            return new CommunicatorTrial().getTrialDate(trialServer);
        } else {
            return trialDateCache;
        }
    }

    /**
     * Finished means the end time obtained is before now. A read that returned 0 after a failed
     * GET therefore also counts as finished. IO and auth errors give false, and an
     * IllegalArgumentException whose message lacks "name must not be" is rethrown.
     */
    public static boolean hasFinishedTrial() {
        try {
            long trialDate = getTrialDate();
            Date now = new Date();
            return trialDate < now.getTime();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GoogleAuthException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            String message = e.getMessage();
            if (message == null || !message.contains("name must not be")) {
                throw e;
            }
        }
        return false;
    }

    /**
     * Reads only the cache and never the server, so with no cached end time this is false.
     */
    public static boolean isInTrialPeriod() {
        Time trialLimit = getTrialLimit();
        if (trialLimit == null)
            return false;

        Time now = new Time();
        now.setToNow();

        return now.before(trialLimit);
    }

    /**
     * Builds a Time from the cached milliseconds and normalizes it, or returns null when nothing
     * is cached.
     */
    public static Time getTrialLimit() {
        Long trialDateCache = getTrialDateCache();
        if (trialDateCache == null)
            return null;

        Time result = new Time();
        result.set(trialDateCache);
        result.normalize(false);
        return result;
    }

    public static String getFormattedTrialEndDate() throws IOException, GoogleAuthException {
        long trialDate = getTrialDate();
        return DateFormat.getDateTimeInstance().format(trialDate);
    }


    //TESTS
    private static String testSavedAccountName;

    public static void setSavedAccountName(String accountName) {
        PrefsUtil.putString(CommonApplication.getInstance(), PREF_ACCOUNT_NAME, accountName);
    }

    /**
     * A non-null testSavedAccountName takes precedence over the stored preference.
     */
    public static String getSavedAccountName() {
        if (testSavedAccountName != null) return testSavedAccountName;

        return PrefsUtil.getString2(CommonApplication.getInstance(), PREF_ACCOUNT_NAME);
    }

    /**
     * True if the cached end time is still ahead or the trial is over. Any Throwable gives false.
     * With no cache, this can reach the server through hasFinishedTrial.
     */
    public static boolean hasStartedTrial() {
        try {
            if (isInTrialPeriod()) {
                return true;
            }
            return hasFinishedTrial();
        } catch (Throwable e) {
            return false;
        }
    }

    public static Integer getAppTrialDays() {
        return ConstantsCommonTrial.getAppTrialDays(CommonApplication.getInstance().getPackageName());
    }

    private static class ByteUtils {
        static byte[] bytesFromLong(Long endDate) {
            return longToBytes(endDate);
        }

        static Long longFromBytes(byte[] bytes) {
            return bytesToLong(bytes);
        }

        /**
         * Null bytes give null; otherwise the bytes are decoded as text in the default charset and
         * parsed, mirroring longToBytes.
         */
        private static Long bytesToLong(byte[] result) {
            if (result == null) return null;

            String stringResult = new String(result);
            return Util.parseLong(stringResult, null);
        }

        private static byte[] longToBytes(Long l) {
            if (l == null) return null;

            return (l + "").getBytes();
        }
    }
}
