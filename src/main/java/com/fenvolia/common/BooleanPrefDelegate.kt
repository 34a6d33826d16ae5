/*
 * Backs a Boolean property with a preference under the key from PrefKeys.keyFor, with defaultValue
 * returned when nothing is stored.
 */
package com.fenvolia.common

import kotlin.reflect.KProperty

class BooleanPrefDelegate(
    private val defaultValue: Boolean = false,
    private val suffix: String = "",
    private val key: String? = null,
    private val onChange: ((Boolean) -> Unit)? = null
) {

    operator fun getValue(thisRef: Any?, property: KProperty<*>): Boolean {
        return CommonApplication.getInstance()
            .getBooleanOrDefault(PrefKeys.keyFor(property, suffix, key), defaultValue)
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
        // onChange runs before the write, so the callback has already fired if putBoolean throws.
        onChange?.invoke(value)
        CommonApplication.getInstance().putBoolean(PrefKeys.keyFor(property, suffix, key), value)
    }
}
