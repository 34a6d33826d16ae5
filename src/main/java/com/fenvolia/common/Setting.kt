/*
 * Holds one named setting with a mutable, nullable string value, kept intact for reflection-based
 * serialization.
 */
package com.fenvolia.common

import androidx.annotation.Keep

@Keep
data class Setting(val name: String, var value: String?)
