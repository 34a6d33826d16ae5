/*
 * Backs a property of type T with an object preference looked up by clzz and cast with clzz.cast.
 * setValue fills cachedValue as well as storing the value, and getValue falls back to defaultValue
 * when both the cache and the store give null.
 */
package com.fenvolia.common

import kotlin.reflect.KProperty

class ObjectPrefDelegate<T>(
    private val clzz: Class<T>,
    private val defaultValue: T,
    private val useCache: Boolean,
    private val suffix: String,
    private val key: String? = null
) {
    private var cachedValue: T? = null
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        // A null cache always triggers a fetch, so even with useCache a missing stored object is
        // looked up again on every read.
        if (cachedValue == null || !useCache) {
            cachedValue = clzz.cast(CommonApplication.getInstance().getObject(
                PrefKeys.keyFor(property, suffix, key),
                clzz
            ))
        }
        return cachedValue ?: defaultValue
    }
    operator fun setValue(
        thisRef: Any?,
        property: KProperty<*>,
        value: T
    ) {
        cachedValue = value
        CommonApplication.getInstance().putObject(PrefKeys.keyFor(property, suffix, key), value)
    }
}
