/*
 * Turns a Boolean preference into a first-time flag. The first read returns true only if the key
 * was unset and then marks it true. The finally block makes every later read on this instance
 * return false without touching storage.
 */
package com.fenvolia.common

import kotlin.reflect.KProperty

class OnceDelegate(
    private val suffix: String,
    private val key: String? = null
) {
    private var done = false

    // True only on the first read ever for this key
    operator fun getValue(thisRef: Any?, property: KProperty<*>): Boolean {
        return try {
            if (done) return false
            CommonApplication.getInstance().run {
                PrefKeys.keyFor(property, suffix, key).run {
                    done = getBooleanOrDefault(this, false)
                    if (!done)
                        putBoolean(this, true)
                }
            }
            !done
        } finally {
            done = true
        }
    }
}
