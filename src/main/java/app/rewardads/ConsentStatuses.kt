package app.rewardads

import com.google.android.ump.ConsentInformation

/**
 * Reads a ConsentInformation.ConsentStatus.
 */
object ConsentStatuses {
    /**
     * Ads may be shown when consent was obtained or is not required.
     */
    @JvmStatic
    fun isAllowed(status: Int): Boolean =
        status == ConsentInformation.ConsentStatus.OBTAINED || status == ConsentInformation.ConsentStatus.NOT_REQUIRED
}
