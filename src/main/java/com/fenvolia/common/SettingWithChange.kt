/*
 * Pairs the before and after state of one setting, so a change can be keyed and shown as a single
 * line.
 */
package com.fenvolia.common

import androidx.annotation.Keep

@Keep
data class SettingWithChange(val old: SettingWithType, val new: SettingWithType) {
    /**
     * Joins both ids, giving "Global:x:Global:x" when both sides are setting x in Global.
     */
    val id get() = "${old.id}:${new.id}"
    override fun toString() = "${old.type} - ${old.setting.name}: ${old.setting.value} -> ${new.setting.value}"
}
