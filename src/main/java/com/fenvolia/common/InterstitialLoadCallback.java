package com.fenvolia.common;

import android.util.Log;

import c1.a_2;
import c1.b_2;

class InterstitialLoadCallback extends b_2 {
    final InterstitialLoader loader;

    InterstitialLoadCallback(InterstitialLoader loader) {
        this.loader = loader;
    }

    @Override
    public void a(P0.l_2 interstitialAd) {
        super.a(interstitialAd);
    }

    /**
     * Casts to a_2, so any other object type throws ClassCastException.
     */
    @Override
    public void b(Object interstitialAd) {
        onInterstitialLoaded((a_2) interstitialAd);
    }

    /**
     * Until this runs, AdManager holds null and showInterstitialAd does nothing.
     */
    public void onInterstitialLoaded(a_2 interstitialAd) {
        super.b(interstitialAd);
        AdManager.setInterstitialAd(loader.adManager, interstitialAd);
        Log.v("ADS", "Interstitial loaded");
    }
}
