package com.fenvolia.common.billing

import app.rewardads.ConsentManager
import org.greenrobot.eventbus.EventBus

/**
 * Whether ads may be shown, and the EventBus notice that it changed.
 */
object BillingAds {
    /**
     * Posted on the default EventBus when ads became allowed or not allowed.
     */
    data class AdsChanged(val adsAllowed: Boolean)

    @JvmStatic
    fun currentState(): Boolean = ConsentManager.hasConsent().blockingGet()

    @JvmStatic
    fun notifyAdsChanged(adsAllowed: Boolean) {
        EventBus.getDefault().post(AdsChanged(adsAllowed))
    }
}
