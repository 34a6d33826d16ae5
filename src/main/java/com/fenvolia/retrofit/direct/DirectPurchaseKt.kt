/*
 * Holds the app-wide DirectPurchase instance, built lazily from the application context, and the
 * validity test getAndroidId uses to decide whether to try the next identifier source.
 */
@file:JvmName("DirectPurchaseKt")

package com.fenvolia.retrofit.direct

import android.text.TextUtils
import com.fenvolia.common.CommonApplication

val directPurchase by lazy { DirectPurchase(CommonApplication.getContext()) }

internal val String?.isDeviceIdInvalid: Boolean
    get() = !isDeviceIdValid

/**
 * A value is invalid when it is null, empty, or made only of the character 0.
 */
private val String?.isDeviceIdValid: Boolean
    get() = when {
        this == null -> false
        TextUtils.isEmpty(this) -> false
        else -> !Regex("^0+$").matches(this)
    }

private const val TAG = "DirectPurchase"
