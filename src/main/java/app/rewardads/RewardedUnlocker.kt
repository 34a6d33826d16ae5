/*
 * Gates a one-day free-use unlock behind watching a rewarded ad. unlockOneDay checks or requests
 * consent and refuses while unlocked time remains. It then loads an ad, after the SDK setup that
 * runs once, and shows it. Each callback-based SDK step becomes a suspending call by handing a
 * CancellableContinuation to a small callback class. A reward of type "days" or "coins" makes the
 * companion RewardTime move a stored timestamp forward one day, and remaining days or hours are
 * the time left until that stamp, rounded up.
 */
package app.rewardads

import android.app.Activity
import app.rx.awaitSingle
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.initialization.AdapterStatus
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.fenvolia.common.millisSince
import com.fenvolia.common.LongPrefDelegate
import com.fenvolia.common.billing.BillingAds
import dialogs.ProgressDialogTask
import java.util.Date
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.math.ceil
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.hours
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import unnamed.SuspendLazy

class RewardedUnlocker(
    val context: Activity,
    private val coroutineScope: CoroutineScope,
    val adUnit: String,
) {
    // Initializes the Mobile Ads SDK once, on first use
    private val adLoadFlow = SuspendLazy {
        withContext(Dispatchers.IO) {
            initMobileAds()
        }
    }

    /**
     * Switches to the main thread and waits for SDK initialization. It then suspends until
     * RewardedAdLoadCallback resumes with the loaded ad or an exception.
     */
    private suspend fun loadRewardedAd(): RewardedAd = withContext(Dispatchers.Main) {
        // Wait for initialization to complete
        adLoadFlow.get()

        val request = AdRequest.Builder().build()

        suspendCancellableCoroutine { cont ->
            RewardedAd.load(
                context,
                adUnit,
                request,
                RewardedAdLoadCallback(cont)
            )
        }
    }

    /**
     * The content callback is registered before show, so show failures and dismissal reach the
     * same continuation as the reward, and the first callback to resume it decides the result.
     */
    private suspend fun showRewardedAd(rewardedAd: RewardedAd): RewardItem =
        withContext(Dispatchers.Main) {
            suspendCancellableCoroutine { cont ->
                rewardedAd.setFullScreenContentCallback(RewardShowCallback(cont))

                rewardedAd.show(
                    context,
                    RewardEarnedCallback(cont)
                )
            }
        }

    /**
     * Thrown by initMobileAds when an adapter does not report READY.
     */
    class UnlockException(message: String) : Exception(message)

    /**
     * Runs on the IO dispatcher and reports every failure as a thrown exception: refused consent,
     * time still remaining, a load or show error, or dismissal without a reward.
     */
    suspend fun unlockOneDay(): RewardItem = withContext(Dispatchers.IO) {
        if (!ConsentManager.hasConsent().awaitSingle()) {
            val status = ConsentManager.requestConsent(context).awaitSingle()
            if (!ConsentStatuses.isAllowed(status)) throw RuntimeException(null as String?)
        }
        BillingAds.notifyAdsChanged(BillingAds.currentState())

        /**
         * getRemainingDays rounds up, so even one millisecond of remaining time counts as a day
         * and blocks a new unlock.
         */
        if (RewardTime.getRemainingDays() > 0)
            throw RuntimeException("You can only unlock 1 day at a time. Come back tomorrow :)")

        val progressDialog = ProgressDialogTask.createForActivity(context, "Loading Ad...")

        val ad = loadRewardedAd()

        /**
         * The dialog is nullable, hence the safe call. It is hidden after the ad loads and before
         * it is shown.
         */
        progressDialog?.hide()

        showRewardedAd(ad).also {
            // Only rewards of type "days" or "coins" extend the unlock, but the RewardItem is
            // returned in every case.
            when (it.type) {
                "days", "coins" -> {
                    RewardTime.addDays(1)
                }
            }
        }
    }

    /**
     * Suspends until the SDK reports initialization. It fails if any adapter is not READY, and an
     * empty adapter map passes.
     */
    private suspend fun initMobileAds() {
        val status = suspendCancellableCoroutine<InitializationStatus> { cont ->
            MobileAds.initialize(
                context,
                AdapterInitCallback(cont)
            )
        }

        if (status.adapterStatusMap.values.any { it.initializationState != AdapterStatus.State.READY }) {
            throw UnlockException("Mobile Ads SDK failed to initialize adapters. Status: ${status.adapterStatusMap}")
        }
    }

    private class AdapterInitCallback(private val cont: CancellableContinuation<InitializationStatus>) :
        OnInitializationCompleteListener {
        override fun onInitializationComplete(status: InitializationStatus) {
            // The isActive check drops a completion that arrives after the caller was cancelled.
            if (cont.isActive) cont.resume(status)
        }
    }

    private class RewardedAdLoadCallback(private val cont: CancellableContinuation<RewardedAd>) :
        com.google.android.gms.ads.rewarded.RewardedAdLoadCallback() {
        /**
         * Called when ad fails to load.
         */
        override fun onAdFailedToLoad(adError: LoadAdError) {
            // The described RuntimeException is wrapped in another Exception, so the outer message
            // is the inner exception's toString, class name included.
            cont.resumeWithException(Exception(adError.toAdException))
        }

        /**
         * Called when ad finishes loading.
         */
        override fun onAdLoaded(rewardedAd: RewardedAd) {
            cont.resume(rewardedAd)
        }
    }

    private class RewardShowCallback(private val cont: CancellableContinuation<RewardItem>) :
        FullScreenContentCallback() {
        /**
         * Called when the ad failed to show full screen content.
         */
        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            cont.resumeWithException(adError.toAdException)
        }

        override fun onAdShowedFullScreenContent() {
        }

        /**
         * Called when ad dismissed full screen content.
         */
        override fun onAdDismissedFullScreenContent() {
            // Closing the ad ends the wait with an error, while a reward arrives through
            // RewardEarnedCallback instead.
            cont.resumeWithException(RuntimeException("User didn't watch the ad"))
        }
    }

    private class RewardEarnedCallback(private val cont: CancellableContinuation<RewardItem>) :
        OnUserEarnedRewardListener {
        override fun onUserEarnedReward(rewardItem: RewardItem) {
            cont.resume(rewardItem)
        }
    }

    companion object RewardTime {
        /**
         * Persisted under the shown key, defaulting to the current time, with clampRewardDate as
         * its validator.
         */
        var currentRewardDate: Long by LongPrefDelegate(
            Date().time,
            key = "adsTimeUntilUnlocked",
            validate = ::clampRewardDate
        )

        // Resets a stored date that lies in the past or more than a day ahead to now
        private fun clampRewardDate(rewardDate: Long): Long {
            val now = Date().time
            // With now = 1,000 ms, a stored value from 1,000 to 86,401,000 is kept, while 500 or
            // 90,000,000 is written back as 1,000.
            if (rewardDate <= 1.days.inWholeMilliseconds + now && rewardDate >= now) return rewardDate
            currentRewardDate = now
            return now
        }

        fun addDays(days: Int) {
            // Adding 1 day to a stamp equal to now gives now + 86,400,000 ms.
            currentRewardDate = currentRewardDate + (days * 1.days.inWholeMilliseconds)
        }

        /**
         * A result of millisSince that is not positive gives 0. Otherwise it is divided by a day
         * and rounded up, so 3,600,000 ms gives ceil(3,600,000 / 86,400,000) = 1.
         */
        @JvmStatic
        fun getRemainingDays(): Long =
            Date(currentRewardDate).millisSince(Date())
                .takeIf { it > 0 }
                ?.let { ceil(it.toDouble() / 1.days.inWholeMilliseconds.toDouble()).toLong() }
                ?: 0

        /**
         * Same computation per hour: 5,400,000 ms gives ceil(1.5) = 2.
         */
        fun getRemainingHours(): Long =
            Date(currentRewardDate).millisSince(Date())
                .takeIf { it > 0 }
                ?.let { ceil(it.toDouble() / 1.hours.inWholeMilliseconds.toDouble()).toLong() }
                ?: 0

        @JvmStatic
        fun getUnlockMessage() =
            "You can use the app for free for ${getRemainingHours()} more hours! Come back after that to unlock more days!"

        /**
         * Maps the SDK's numeric error code to a user-facing message, and codes outside 0 to 3
         * fall back to showing the number.
         */
        val AdError.describeAdError: String
            get() =
                when (code) {
                    0 -> "There was an internal error requesting the ad. Please try again"
                    1 -> "The ad request was invalid. Please contact the app's developer."
                    2 -> "The ad could not load because of a network error. Please try again"
                    3 -> "No ad is available at this time. Please try again"
                    else -> "Ad failed to load with error code ${code}"
                }

        val AdError.toAdException
            get() = RuntimeException(this.describeAdError)

        /**
         * True whenever any time remains, since a partial day rounds up to 1.
         */
        @JvmStatic
        fun isUnlocked() = getRemainingDays() > 0
    }
}
