/*
 * Property delegate whose every read returns one shared LazyValue around funcToGet.
 */
package com.fenvolia.common

import kotlin.reflect.KProperty

class LazyDelegate(private val funcToGet: () -> Any?) {
    private var lazyValue = LazyValue(funcToGet)
    operator fun getValue(thisRef: Any?, property: KProperty<*>) = lazyValue
}
