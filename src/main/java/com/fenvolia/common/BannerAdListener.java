package com.fenvolia.common;

import android.util.Log;

/**
 * Only logs successful banner loads.
 */
class BannerAdListener extends P0.c_2 {
    final AdManager adManager;

    BannerAdListener(AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void k() {
        Log.v("ADS", "Ad loaded");
    }
}
