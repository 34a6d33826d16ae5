package com.fenvolia.common.billing

import android.preference.PreferenceActivity

/**
 * Settings screen that can unlock the app for a day with a rewarded ad (RewardedAdHelper).
 */
abstract class BillingPreferenceActivity : PreferenceActivity() {
    /** Ad unit of the rewarded ad. */
    abstract val rewardedAdUnit: String
}
