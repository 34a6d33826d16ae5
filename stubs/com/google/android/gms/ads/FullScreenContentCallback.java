// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which no registry here
// serves: no ad is ever loaded or shown and no reward is ever given.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
