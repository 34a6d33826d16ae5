package com.fenvolia.common.viewmodel

import kotlin.reflect.KProperty

/**
 * Each stored value can be read once. A second read before the next set gives null.
 */
class SingleUseValueDelegate<T> {
    private var _value: T? = null
    // Returns the stored value once and clears it
    operator fun getValue(thisRef:Any?, property: KProperty<*>): T? = _value.apply {_value = null}
    operator fun setValue(thisRef: Any?, property: KProperty<*>, setTo: T?) {
        _value = setTo
    }
}
