package com.fenvolia.common

import java.lang.reflect.Field
import kotlin.reflect.KProperty

class FieldDelegate(
    private val obj: Any?,
    private val name: String,
) {
    /**
     * Resolved once, on first write; null when obj is null or no field matches, making writes
     * no-ops.
     */
    private val field: Field? by lazy {
        obj?.javaClass?.getAllDeclaredFields()?.firstOrNull {
            it.name == name
        }?.apply {
            this.isAccessible = true
        }
    }

    operator fun setValue(
        thisRef: Any?,
        property: KProperty<*>,
        value: Any?
    ) {
        obj?.run {
            field?.set(this, value)
        }
    }
}
