package com.fenvolia.common

import kotlin.reflect.KProperty

/**
 * The key is always prefName, which is non-null here, so suffix never affects it.
 */
class FloatPrefDelegate(
    private val defaultValue: Float,
    private val suffix: String,
    private val prefName: String
) {

    operator fun getValue(thisRef: Any?, property: KProperty<*>): Float {
        return CommonApplication.getInstance().getFloat(PrefKeys.keyFor(property, suffix, prefName), defaultValue)
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Float) {
        CommonApplication.getInstance().putFloat(PrefKeys.keyFor(property, suffix, prefName), value)
    }
}
