/*
 * Private holder for an optional email, kept from shrinking by @Keep.
 */
package com.fenvolia.common

import androidx.annotation.Keep

@Keep
private class UserInfo(val email: String? = null)
