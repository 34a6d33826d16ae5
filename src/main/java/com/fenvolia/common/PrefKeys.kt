/*
 * Builds preference keys: an explicit prefName wins, otherwise name plus suffix, so "volume" with
 * "_2" gives "volume_2".
 */
package com.fenvolia.common

import kotlin.reflect.KProperty

abstract class PrefKeys {
    companion object {
        fun keyFor(property: KProperty<*>, suffix: String, prefName: String?) = buildKey(property.name, suffix, prefName)
        fun buildKey(name: String, suffix: String, prefName: String?) = prefName ?: (name + suffix)
    }
}
