package com.fenvolia.common.viewmodel

import kotlin.reflect.KProperty

/**
 * Each stored value can be read once. A second read before the next set gives null.
 */
class SingleUseValueDelegate {
    private var _value: Any? = null
    // Returns the stored value once and clears it
    operator fun getValue(thisRef:Any?, property: KProperty<*>): Any? = _value.apply {_value = null}
    operator fun setValue(thisRef: Any?, property: KProperty<*>, setTo: Any?) {
        _value = setTo
    }
}
