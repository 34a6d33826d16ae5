package com.fenvolia.common

import kotlin.reflect.KProperty

class IntPrefDelegate(
    private val defaultValue: Int = 0,
    private val suffix: String = "",
    private val prefName: String
) {

    operator fun getValue(thisRef: Any?, property: KProperty<*>): Int {
        // Falls back to defaultValue whenever tryOrNull yields null; the key is always prefName.
        return tryOrNull {
            CommonApplication.getInstance()
                .getInt(PrefKeys.keyFor(property, suffix, prefName), defaultValue)
        } ?: defaultValue
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Int) {
        CommonApplication.getInstance().putInt(PrefKeys.keyFor(property, suffix, prefName), value)
    }
}
