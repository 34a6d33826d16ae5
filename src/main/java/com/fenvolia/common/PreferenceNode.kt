/*
 * Flattens a preference tree depth first, listing each child's preference before that child's
 * descendants. The root node's own preference is left out.
 */
package com.fenvolia.common

import android.preference.Preference

class PreferenceNode(private val parent: Preference, private val children: List<PreferenceNode>? = null){
    fun flattenPreferences(): List<Preference> {
        return mutableListOf<Preference>().apply {
            children?.forEach {
                add(it.parent)
                addAll(it.flattenPreferences())
            }
        }
    }
}
