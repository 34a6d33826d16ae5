package com.fenvolia.common

import kotlin.reflect.KProperty

class ObjectPrefDelegate(
    private val clzz: Class<*>,
    private val defaultValue: Any?,
    private val useCache: Boolean,
    private val suffix: String,
    private val key: String? = null
) {
    private var cachedValue: Any? = null
    operator fun getValue(thisRef: Any?, property: KProperty<*>): Any? {
        // Null is never cached, so a missing value is re-read on every get; useCache false always
        // re-reads.
        if (cachedValue == null || !useCache) {
            cachedValue = CommonApplication.getInstance().getObject(
                PrefKeys.keyFor(property, suffix, key),
                clzz
            )
        }
        return cachedValue ?: defaultValue
    }
    operator fun setValue(
        thisRef: Any?,
        property: KProperty<*>,
        value: Any?
    ) {
        // Setting null also clears the cache.
        cachedValue = value
        CommonApplication.getInstance().putObject(PrefKeys.keyFor(property, suffix, key), value)
    }
}
