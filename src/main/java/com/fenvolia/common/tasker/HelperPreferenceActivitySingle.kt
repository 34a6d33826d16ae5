/*
 * Counts starts of the preference activity in an int stored through IntPrefDelegate under a fixed
 * key. On production builds it asks for a review once that count reaches 50.
 */
package com.fenvolia.common.tasker

import com.fenvolia.autoapps.AutoApps
import com.fenvolia.common.IntPrefDelegate
import com.fenvolia.log.ActivityLogTabs

import kotlinx.coroutines.launch

import reviews.ReviewRequester
import scopes.AppCoroutineScope

class HelperPreferenceActivitySingle(val preferenceActivitySingle: PreferenceActivitySingle<*>) {
    private var timesStarted by IntPrefDelegate(
        key = "timesStartedConfigActivityTotal"
    )
    private val coroutineScope by lazy { AppCoroutineScope() }

    fun countTimesStarted() {
        this.timesStarted = timesStarted + 1
        this.askForReviewIfNeeded()
    }

    private fun askForReviewIfNeeded() {
        val isProductionApp = AutoApps.isProduction(preferenceActivitySingle)
        if (!isProductionApp) {
            return
        }
        // Every start from the 50th on asks again; for example, counts 50 and 51 both send a
        // request.
        val shouldAsk = timesStarted >= 50
        if (!shouldAsk) {
            return
        }
        // Launched so countTimesStarted does not wait; any failure is only logged, under Reviews.
        coroutineScope.launch {
            try {
                ReviewRequester.askForReview(preferenceActivitySingle)
            } catch (ex: Throwable) {
                ActivityLogTabs.logGlobal(
                    "Couldn't ask to leave review",
                    true,
                    "Reviews",
                )
            }
        }
    }
}
