package com.fenvolia.common;

import P0.f_2;

import android.app.Activity;

import c1.a_2;

/**
 * AdManager posts this to the main thread; the callback it passes stores the loaded interstitial
 * back into adManager.
 */
class InterstitialLoader implements Runnable {
    final AdManager adManager;
    final Activity activity;
    final String interstitialAdUnitId;
    final f_2 adRequest;

    InterstitialLoader(AdManager adManager, Activity activity, String interstitialAdUnitId, f_2 adRequest) {
        this.adManager = adManager;
        this.activity = activity;
        this.interstitialAdUnitId = interstitialAdUnitId;
        this.adRequest = adRequest;
    }

    @Override
    public void run() {
        a_2.b(activity, interstitialAdUnitId, adRequest, new InterstitialLoadCallback(this));
    }
}
