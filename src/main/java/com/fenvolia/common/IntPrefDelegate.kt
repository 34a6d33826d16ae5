/*
 * Backs an Int property with a preference keyed by PrefKeys.keyFor. Reads go through tryOrNull,
 * and defaultValue serves both as the getInt fallback and as the null fallback. Writes call putInt
 * directly, outside tryOrNull.
 */
package com.fenvolia.common

import kotlin.reflect.KProperty

class IntPrefDelegate(
    private val defaultValue: Int = 0,
    private val suffix: String = "",
    private val key: String? = null
) {

    operator fun getValue(thisRef: Any?, property: KProperty<*>): Int {
        // Falls back to defaultValue whenever tryOrNull yields null.
        return tryOrNull {
            CommonApplication.getInstance()
                .getInt(PrefKeys.keyFor(property, suffix, key), defaultValue)
        } ?: defaultValue
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Int) {
        CommonApplication.getInstance().putInt(PrefKeys.keyFor(property, suffix, key), value)
    }
}
