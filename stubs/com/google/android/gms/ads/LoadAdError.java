// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which no registry here
// serves: no ad is ever loaded or shown and no reward is ever given.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** Not in the real SDK: what every load of this stand-in answers (no ad to fill the request). */
    public static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No ad config.", MobileAds.ERROR_DOMAIN);
    }
}
