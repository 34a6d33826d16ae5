/*
 * Pairs an unlock result with an optional error message; createLicensed leaves the message null.
 */
package com.fenvolia.common.license

data class UnlockStatus(val status: UnlockStatusResult, val errorMessage: String?) {
    companion object UnlockStatusFactory {
        fun createLicensed() = UnlockStatus(UnlockStatusResult.Licensed, null)
    }
}
