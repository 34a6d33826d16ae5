/*
 * Backs a nullable String property with a preference. Reads fall back to defaultValue when
 * tryOrNull gives null or the stored string is empty.
 */
package com.fenvolia.common

import kotlin.reflect.KProperty

open class StringPrefDelegate(
    private val defaultValue: String? = null,
    private val suffix: String = "",
    private val key: String? = null,
    private val customSetter: ((String?) -> String?)? = null,
) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): String? {
        return (tryOrNull {
            CommonApplication.getInstance().getString2(PrefKeys.keyFor(property, suffix, key))
        } ?: defaultValue)?.ifEmpty { defaultValue }
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: String?) {
        // If customSetter returns null, the raw value is stored instead, so the setter cannot turn
        // a non-null value into a null write.
        CommonApplication.getInstance().putString(PrefKeys.keyFor(property, suffix, key), customSetter?.invoke(value) ?: value)
    }
}
