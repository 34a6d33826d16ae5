/*
 * A list of SettingWithType whose getDifferences pairs each entry with the first old entry having
 * the same setting name and type. It returns a SettingWithChange only where the values differ, and
 * skips entries that have no match in old.
 */
package com.fenvolia.common

import androidx.annotation.Keep

@Keep
class SettingsWithType: ArrayList<SettingWithType> {
    constructor(){}
    constructor(c: Collection<SettingWithType>) : super(c)

    fun getDifferences(old: SettingsWithType): List<SettingWithChange> {
        return this.mapNotNull { newSetting ->
            val setting = newSetting.setting
            val oldSetting =
                old.firstOrNull {
                    it.setting.name == setting.name
                            && it.type == newSetting.type
                }
            oldSetting?.let {
                if (oldSetting.setting.value != setting.value) {
                    SettingWithChange(oldSetting, newSetting)
                } else
                    null
            }
        }
    }
}
