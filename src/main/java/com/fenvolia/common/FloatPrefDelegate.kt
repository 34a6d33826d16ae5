package com.fenvolia.common

import kotlin.reflect.KProperty

/**
 * The key is key when given, else the property name plus suffix.
 */
class FloatPrefDelegate(
    private val defaultValue: Float,
    private val suffix: String,
    private val key: String? = null
) {

    operator fun getValue(thisRef: Any?, property: KProperty<*>): Float {
        return CommonApplication.getInstance().getFloat(PrefKeys.keyFor(property, suffix, key), defaultValue)
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Float) {
        CommonApplication.getInstance().putFloat(PrefKeys.keyFor(property, suffix, key), value)
    }
}
