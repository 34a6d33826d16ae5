package app.rewardads

import android.app.Activity
import com.fenvolia.common.CommonApplication
import com.google.android.gms.ads.MobileAds
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Ads consent (GDPR) through the User Messaging Platform: ads may be requested only once consent
 * is obtained or not required.
 */
object ConsentManager {
    private fun consentInformation(): ConsentInformation =
        UserMessagingPlatform.getConsentInformation(CommonApplication.getContext())

    /**
     * Whether ads may be requested with the consent given so far.
     */
    @JvmStatic
    fun hasConsent(): Single<Boolean> = Single.fromCallable { consentInformation().canRequestAds() }

    /**
     * Updates the consent information and shows the consent form if one is required; emits the
     * resulting ConsentInformation.ConsentStatus. A failed update or form is an error.
     */
    @JvmStatic
    fun requestConsent(activity: Activity): Single<Int> = Single.create<Int> { emitter ->
        val info = consentInformation()
        info.requestConsentInfoUpdate(
            activity,
            ConsentRequestParameters.Builder().build(),
            {
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { formError ->
                    if (formError != null) emitter.tryOnError(RuntimeException(formError.message))
                    else emitter.onSuccess(info.consentStatus)
                }
            },
            { formError -> emitter.tryOnError(RuntimeException(formError.message)) }
        )
    }.subscribeOn(AndroidSchedulers.mainThread())

    /**
     * Start-up: emits whether ads may be requested and, if so and initMobileAds is set, starts the
     * Mobile Ads SDK.
     */
    @JvmStatic
    fun initialize(initMobileAds: Boolean): Single<Boolean> = hasConsent().doOnSuccess { allowed ->
        if (allowed && initMobileAds) MobileAds.initialize(CommonApplication.getContext())
    }
}
