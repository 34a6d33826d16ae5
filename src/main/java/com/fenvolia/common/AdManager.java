/*
 * Loads and shows Google Mobile Ads banner and interstitial ads for one activity. The constructor
 * takes the first child of the activity's content frame as the banner container. It hands off to
 * loadAdsInternal through an Rx completable. That method checks consent, builds one AdRequest and
 * posts loadBanner and an InterstitialLoader through MainThreadPoster. InterstitialLoadCallback
 * later stores the loaded ad through setInterstitialAd, so showInterstitialAd does nothing until
 * then. The preference key "fullscreenadsyeah" is written whenever an interstitial is shown, and
 * it is passed with a 1800-second interval to an elapsed-time check before each interstitial load.
 */
package com.fenvolia.common;

import app.rx.RxUtilsKt;

import io.reactivex.disposables.Disposable;
import kotlin.Unit;



import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import com.fenvolia.common8.SdkVersion;

import app.rewardads.ConsentManager;

import java.util.Arrays;

public class AdManager {
    /**
     * Null until InterstitialLoadCallback delivers a loaded ad, which is why showInterstitialAd
     * checks it first.
     */
    private InterstitialAd interstitialAd;
    private AdView bannerView;
    /**
     * Set in loadAdsAsync; showInterstitialAd uses it both as the preference context and as the
     * activity the ad is shown over.
     */
    private Activity activity;
    /**
     * Filled by the first getScreenSize call and returned as is afterwards, even for a different
     * context.
     */
    private Point screenSize;

    public AdManager(Activity activity, boolean interstitial, boolean banner) {
        // If the content frame has no child, viewGroup is null and loadAdsInternal skips the
        // banner.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        ViewGroup viewGroup = (ViewGroup) content.getChildAt(0);
        loadAds(activity, interstitial, banner, viewGroup);
    }

    /**
     * Package-level entry point through which InterstitialLoadCallback hands over a loaded ad.
     */
    static void setInterstitialAd(AdManager adManager, InterstitialAd interstitialAd) {
        adManager.interstitialAd = interstitialAd;
    }

    /**
     * The activity is recorded before the work is queued, so showInterstitialAd has it even before
     * any ad has loaded.
     */
    private Disposable loadAdsAsync(Activity activity, boolean interstitial, boolean banner, final ViewGroup view, final boolean bannerAtTop) {
        this.activity = activity;
        return RxUtilsKt.completableFromAction(() -> loadAdsInternal(activity, interstitial, view, bannerAtTop, banner));
    }

    private void loadAds(Activity activity, boolean interstitial, boolean banner, final ViewGroup view) {
        // The constructor path always places the banner at the top of the container.
        loadAdsAsync(activity, interstitial, banner, view, true);
    }

    private void loadBanner(final Activity activity, final String bannerAdUnitId, final boolean bannerAtTop, final ViewGroup container, AdRequest adRequest) {
        bannerView = new AdView(activity);
        // On SDK 18 and above the banner gets the full physical screen width in pixels; below that
        // it keeps AdView's default layout params.
        if (SdkVersion.isSdkAtLeast(18)) {
            Point screenSize = getScreenSize(activity);
            bannerView.setLayoutParams(new LinearLayout.LayoutParams(
                    screenSize.x, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        bannerView.setAdSize(AdSize.SMART_BANNER);
        bannerView.setAdUnitId(bannerAdUnitId);
        // Index 0 puts the banner before the container's existing children.
        if (bannerAtTop) container.addView(bannerView, 0);
        else container.addView(bannerView);
        bannerView.loadAd(adRequest);
        bannerView.setAdListener(new BannerAdListener(this));
    }

    private Unit loadAdsInternal(Activity activity, boolean interstitial, final ViewGroup view, final boolean bannerAtTop, boolean banner) {
        // blockingGet waits for the consent answer; without consent nothing is loaded and the
        // method returns at once.
        if (!ConsentManager.hasConsent().blockingGet()) return Unit.INSTANCE;

        String interstitialAdUnitId = activity.getString(ResourceIds.interstitial_ad_unit_id);
        // Both banner and interstitial loading sit inside this flag and the SDK 14 check; the
        // banner flag only gates the interstitial below.
        if (interstitial) {
            if (SdkVersion.isSdkAtLeast(14)) {
                final String bannerAdUnitId = activity.getString(ResourceIds.banner_ad_unit_id);
                new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList(new String[]{"D39D2DC96E7C458985A079E0B2F71457"}));

                // Create an ad request.
                AdRequest.Builder builder = new AdRequest.Builder();
                // The banner and interstitial loads share this one request object.
                AdRequest adRequest = builder.build();

                // An empty or missing banner unit ID, or a null container, skips the banner.
                if (bannerAdUnitId != null && !"".equals(bannerAdUnitId) && view != null) {
                    new MainThreadPoster().postRunnable(() -> loadBanner(activity, bannerAdUnitId, bannerAtTop, view, adRequest));
                }

                if (banner && interstitialAdUnitId != null && !"".equals(interstitialAdUnitId)) {

                    // The key is written when absent, so the elapsed check below always reads an
                    // existing entry.
                    if (!PrefsUtil.contains2(activity, "fullscreenadsyeah")) {
                        PrefsUtil.putNow(activity, "fullscreenadsyeah");
                    }
                    // 30 * 60 = 1800 seconds is the interval passed to the check; the interstitial
                    // is requested only when it returns true.
                    if (PrefsUtil.checkSecondsElapsedReset(activity, "fullscreenadsyeah", 30 * 60, false, false)) {
                        new MainThreadPoster().postRunnable(new InterstitialLoader(this, activity, interstitialAdUnitId, adRequest));
                    }
                }
            }
        }

        return Unit.INSTANCE;
    }

    public void showInterstitialAd() {
        InterstitialAd interstitialAd = this.interstitialAd;
        if (interstitialAd != null) {
            // Rewriting the key at show time makes the next interstitial load's elapsed check
            // measure from this show.
            PrefsUtil.putNow(activity, "fullscreenadsyeah");
            interstitialAd.show(activity);
        }
    }

    /**
     * getRealSize reports the whole display in pixels, without subtracting system decorations.
     */
    public Point getScreenSize(Context context) {
        if (screenSize == null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            screenSize = new Point();
            display.getRealSize(screenSize);
        }
        return screenSize;
    }

    public void pauseBanner() {
        if (bannerView != null) bannerView.pause();
    }

    public void hideBanner() {
        // Pausing first stops the banner's work while hidden; resumeBanner resumes it but does not
        // make it visible again.
        pauseBanner();
        if (bannerView != null) {
            bannerView.setVisibility(View.GONE);
        }
    }

    public void resumeBanner() {
        if (bannerView != null) bannerView.resume();
    }
}
