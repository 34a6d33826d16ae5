/*
 * Backs a Long property with a preference keyed by PrefKeys.keyFor and passes every read through
 * validate, which is the identity by default. For example, with validate = { it.coerceAtLeast(0) }
 * a stored -5 reads as 0 but stays -5 in storage.
 */
package com.fenvolia.common

import kotlin.reflect.KProperty

class LongPrefDelegate(
    private val defaultValue: Long = 0,
    private val suffix: String = "",
    private val key: String? = null,
    private val validate: (Long) -> Long = { it },
) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): Long {
        return CommonApplication.getInstance()
            .getLong(PrefKeys.keyFor(property, suffix, key), defaultValue)
            .let {
                // validate sees the stored value or the default; set stores the raw value,
                // untransformed.
                validate(it)
            }
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Long) {
        CommonApplication.getInstance().putLong(PrefKeys.keyFor(property, suffix, key), value)
    }
}
