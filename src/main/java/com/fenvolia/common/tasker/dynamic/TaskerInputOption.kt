/*
 * An option with an id, a display name and a default-selected flag. The Int constructor resolves
 * the name from a string resource when the option is built.
 */
package com.fenvolia.common.tasker.dynamic

import androidx.annotation.StringRes

import com.fenvolia.common.getStringResource

open class TaskerInputOption(var id: String, var name: String, var selectedByDefault: Boolean = false) {
    constructor(id: String, @StringRes name: Int, selectedByDefault: Boolean = false) : this(id, getStringResource(name), selectedByDefault)
    /**
     * Gives the id only when the option is selected by default, else null: ("dark", "Dark", true)
     * gives "dark".
     */
    fun toDefaultValueString() = if (selectedByDefault) id else null
}
