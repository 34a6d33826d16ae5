package com.fenvolia.common

import java.lang.reflect.Field
import kotlin.reflect.KProperty

class FieldDelegate<T>(
    private val obj: Any?,
    private val name: String,
) {
    /**
     * Resolved once, on first use; null when obj is null or no field matches, making writes
     * no-ops and reads null.
     */
    private val field: Field? by lazy {
        obj?.javaClass?.getAllDeclaredFields()?.firstOrNull {
            it.name == name
        }?.apply {
            this.isAccessible = true
        }
    }

    @Suppress("UNCHECKED_CAST")
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T? = obj?.let { field?.get(it) as T? }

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
