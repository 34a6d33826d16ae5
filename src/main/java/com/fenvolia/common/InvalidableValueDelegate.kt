package com.fenvolia.common

import kotlin.reflect.KProperty

/**
 * Like lazy, but the property is the holder: value is made on first read and again after
 * forceNullValue drops it.
 */
class InvalidableValueDelegate<T>(private val creator: () -> T) {
    private var current: T? = null

    val value: T
        get() = current ?: creator().also { current = it }

    /**
     * Drops the value; with recreate it is made again at once.
     */
    fun forceNullValue(recreate: Boolean) {
        current = null
        if (recreate) value
    }

    operator fun getValue(thisRef: Any?, property: KProperty<*>) = this
}
