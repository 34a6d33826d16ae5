/*
 * Concrete app browser that formats the picked app's FileTarget as its name field, while loading
 * and dialog text come from BrowseForApp.
 */
package com.fenvolia.common.activity

import android.preference.EditTextPreference
import com.fenvolia.common.FileTarget
import com.fenvolia.common.tasker.PreferenceActivitySingle

class BrowseForAppName(context: PreferenceActivitySingle<*>, requestCode: Int, filesPref: EditTextPreference, includeSystemApps: Boolean) : BrowseForApp(context, requestCode, filesPref, includeSystemApps) {

    override fun formatItem(item: FileTarget): String {
        return item.name
    }
}
