/*
 * Listener attached to each banner AdManager creates; it logs a verbose message under the ADS tag
 * when a banner loads.
 */
package com.fenvolia.common;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

class BannerAdListener extends AdListener {
    final AdManager adManager;

    BannerAdListener(AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void onAdLoaded() {
        Log.v("ADS", "Ad loaded");
    }
}
