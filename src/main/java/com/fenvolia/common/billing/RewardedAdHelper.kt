/*
 * Lazily builds one ad loader and a rewarded unlocker that uses it with the activity's rewarded ad
 * unit, then runs the one-day unlock in a coroutine launched on that loader.
 */
package com.fenvolia.common.billing

import adloading.AdLoader
import com.fenvolia.common.Util
import com.fenvolia.reactive.rx.util.DialogRx
import kotlinx.coroutines.launch
import app.rewardads.RewardedUnlocker

@Suppress("unused")
class RewardedAdHelper(private val activity: BillingPreferenceActivity) {
    val adLoader by lazy { createAdLoader() }
    val rewardedAdModel by lazy { createRewardedAdModel() }

    private fun createRewardedAdModel() =
        RewardedUnlocker(activity, adLoader, activity.rewardedAdUnit)

    private fun createAdLoader() = AdLoader()

    fun closeAdLoader() {
        adLoader.close()
    }

    fun showRewardedAd() {
        // Errors from the unlock go to the dialog error handler, while errors from starting the
        // launch itself are only logged.
        try {
            adLoader.launch {
                try {
                    rewardedAdModel.unlockOneDay()
                } catch (e: Throwable) {
                    DialogRx.handleError(e)
                }
            }

        } catch (ex: Throwable) {
            Util.logException(ex)
        }
    }
}
