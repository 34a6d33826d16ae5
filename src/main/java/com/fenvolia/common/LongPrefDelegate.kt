package com.fenvolia.common

import kotlin.reflect.KProperty

class LongPrefDelegate(
    private val defaultValue: Long = 0,
    private val suffix: String = "",
    private val prefName: String,
    private val customGetter: (Long) -> Long = { it },
) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): Long {
        return CommonApplication.getInstance()
            .getLong(PrefKeys.keyFor(property, suffix, prefName), defaultValue)
            .let {
                // customGetter sees the stored value or the default; set stores the raw value,
                // untransformed.
                customGetter(it)
            }
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Long) {
        CommonApplication.getInstance().putLong(PrefKeys.keyFor(property, suffix, prefName), value)
    }
}
