/*
 * Runnable that carries everything one interstitial request needs, so AdManager can post the load;
 * run starts InterstitialAd.load with a new InterstitialLoadCallback that points back to this
 * loader's AdManager.
 */
package com.fenvolia.common;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

class InterstitialLoader implements Runnable {
    final AdManager adManager;
    final Activity activity;
    final String interstitialAdUnitId;
    final AdRequest adRequest;

    InterstitialLoader(AdManager adManager, Activity activity, String interstitialAdUnitId, AdRequest adRequest) {
        this.adManager = adManager;
        this.activity = activity;
        this.interstitialAdUnitId = interstitialAdUnitId;
        this.adRequest = adRequest;
    }

    @Override
    public void run() {
        InterstitialAd.load(activity, interstitialAdUnitId, adRequest, new InterstitialLoadCallback(this));
    }
}
