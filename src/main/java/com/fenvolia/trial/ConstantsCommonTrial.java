/*
 * Holds shared account and OAuth client id constants plus a table of trial lengths in days keyed
 * by app package. getAppTrialDays looks a package up in the lazily built table and falls back to 7
 * days for any package not listed.
 */
package com.fenvolia.trial;

import java.util.HashMap;

public class ConstantsCommonTrial {
    public static final String EXAMPLE_ACCOUNT = "developer@mail.example";
    public static final String MY_EMAIL = "developer@mail.example";

    public static final String WEB_CLIENT_ID = "YOUR_WEB_CLIENT_ID";
    /**
     * The audience is the web client id itself, so the two always hold the same value.
     */
    public static final String ANDROID_AUDIENCE = WEB_CLIENT_ID;
    public static final String ANDROID_CLIENT_ID_DEBUG = "YOUR_ANDROID_CLIENT_ID_DEBUG";
    public static final String ANDROID_CLIENT_ID = "YOUR_ANDROID_CLIENT_ID";

    //Autoweb
    public static final String ANDROID_CLIENT_ID_DEBUG_AUTOWEB = "YOUR_ANDROID_CLIENT_ID_DEBUG_AUTOWEB";
    public static final String ANDROID_CLIENT_ID_AUTOWEB = "YOUR_ANDROID_CLIENT_ID_AUTOWEB";

    /**
     * Each app has a pair of client ids, one for debug and one for release.
     */
    public static final String ANDROID_CLIENT_ID_DEBUG_AUTOINPUT = "YOUR_ANDROID_CLIENT_ID_DEBUG_AUTOINPUT";
    public static final String ANDROID_CLIENT_ID_AUTOINPUT = "YOUR_ANDROID_CLIENT_ID_AUTOINPUT";
    //Autocast
    public static final String ANDROID_CLIENT_ID_DEBUG_AUTOCAST = "YOUR_ANDROID_CLIENT_ID_DEBUG_AUTOCAST";
    public static final String ANDROID_CLIENT_ID_AUTOCAST = "YOUR_ANDROID_CLIENT_ID_AUTOCAST";
    //Autoshare
    public static final String ANDROID_CLIENT_ID_DEBUG_AUTOSHARE = "YOUR_ANDROID_CLIENT_ID_DEBUG_AUTOSHARE";
    public static final String ANDROID_CLIENT_ID_AUTOSHARE = "YOUR_ANDROID_CLIENT_ID_AUTOSHARE";
    //Autonotification
    public static final String ANDROID_CLIENT_ID_DEBUG_AUTONOTIFICATION = "YOUR_ANDROID_CLIENT_ID_DEBUG_AUTONOTIFICATION";
    public static final String ANDROID_CLIENT_ID_AUTONOTIFICATION = "YOUR_ANDROID_CLIENT_ID_AUTONOTIFICATION";
    //Autowear
    public static final String ANDROID_CLIENT_ID_DEBUG_AUTOWEAR = "YOUR_ANDROID_CLIENT_ID_DEBUG_AUTOWEAR";
    public static final String ANDROID_CLIENT_ID_AUTOWEAR = "YOUR_ANDROID_CLIENT_ID_AUTOWEAR";
    //Autolocation
    public static final String ANDROID_CLIENT_ID_DEBUG_AUTOLOCATION = "YOUR_ANDROID_CLIENT_ID_DEBUG_AUTOLOCATION";
    public static final String ANDROID_CLIENT_ID_AUTOLOCATION = "YOUR_ANDROID_CLIENT_ID_AUTOLOCATION";
    //Sheets
    public static final String ANDROID_CLIENT_ID_DEBUG_AUTOSHEETS = "YOUR_ANDROID_CLIENT_ID_DEBUG_AUTOSHEETS";
    public static final String ANDROID_CLIENT_ID_AUTOSHEETS = "YOUR_ANDROID_CLIENT_ID_AUTOSHEETS";


    /**
     * Null until the first getAppTrials call builds it; after that the same map instance is
     * returned, so changes made through it are seen by every later caller.
     */
    private static HashMap<String, Integer> appTrials;

    /**
     * An unknown package, or null (HashMap allows null-key lookups), gives 7. For example,
     * "com.example.autoweb" gives 15, while a package not in the table gives the default 7.
     */
    public static Integer getAppTrialDays(String package1) {
        Integer days = getAppTrials().get(package1);
        if (days == null)
            return 7;
        else
            return days;
    }

    /**
     * Returns the live map, not a copy. Of its ten entries, one package gets 30 days, one gets 15
     * and the other eight get 7, the same as the default.
     */
    public static HashMap<String, Integer> getAppTrials() {
        if (appTrials == null) {
            appTrials = new HashMap<>();
            appTrials.put("com.example.autotools", 30);
            appTrials.put("com.example.autoweb", 15);
            appTrials.put("com.example.autovoice", 7);
            appTrials.put("com.example.autoshare", 7);
            appTrials.put("com.example.autonotification", 7);
            appTrials.put("com.example.autoinput", 7);
            appTrials.put("com.example.autowear", 7);
            appTrials.put("com.example.autolocation", 7);
            appTrials.put("com.example.autocast", 7);
            appTrials.put("com.example.autosheets", 7);
        }
        return appTrials;
    }
}
