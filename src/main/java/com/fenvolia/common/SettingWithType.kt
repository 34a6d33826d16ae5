/*
 * Binds a setting to its table so the setting can be read from the device or written back to it.
 */
package com.fenvolia.common

import androidx.annotation.Keep

@Keep
data class SettingWithType(val type: SettingType, val setting: Setting) {
    val id get() = "$type:${setting.name}"

    /**
     * Any exception from the getter, and a missing value, both give an empty string.
     */
    val valueFromSystem get() = tryOrNull { type.getter(setting.name) }.orEmpty()
    fun setInSystem() {
        // A null value is written as an empty string rather than deleted, and the setter's result
        // is ignored.
        type.setter(setting.name, setting.value.orEmpty())
    }

    override fun toString() = "$type - ${setting.name}: ${setting.value}"
}
