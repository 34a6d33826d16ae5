/*
 * Receives the result of an interstitial load started by InterstitialLoader. On success it stores
 * the ad in the loader's AdManager so showInterstitialAd can show it. A failed load only reaches
 * the base class and leaves AdManager's stored ad unchanged.
 */
package com.fenvolia.common;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    final InterstitialLoader loader;

    InterstitialLoadCallback(InterstitialLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError interstitialAd) {
        super.onAdFailedToLoad(interstitialAd);
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        onInterstitialLoaded(interstitialAd);
    }

    public void onInterstitialLoaded(InterstitialAd interstitialAd) {
        super.onAdLoaded(interstitialAd);
        AdManager.setInterstitialAd(loader.adManager, interstitialAd);
        Log.v("ADS", "Interstitial loaded");
    }
}
