/*
 * Maps each Android settings table to lambdas that read, write and clear a named string through
 * the app's content resolver, so callers pick a table once and then use the same operations for
 * every table. Clearing is done by writing null with putString rather than by a separate delete
 * call. For every entry, manualKeys returns a fresh empty set. getAll passes the entry itself to
 * SettingsLoader, which lists that table's settings as SettingWithType values.
 */
package com.fenvolia.common

import android.content.Context
import android.provider.Settings

/**
 * tableName is the lowercase table name, and settingsClass is the matching nested class of
 * android.provider.Settings.
 */
enum class SettingType(
    val tableName: String,
    val settingsClass: Class<*>,
    val getter: (name: String) -> String?,
    val setter: (name: String, value: String?) -> Boolean,
    val deleter: (name: String) -> Boolean,
    val manualKeys: () -> HashSet<String>
) {
    Global(
        "global", Settings.Global::class.java,
        {
            Settings.Global.getString(appContentResolver, it)
        },
        { name: String, value: String? ->
            Settings.Global.putString(appContentResolver, name, value)
        },

        { name: String ->
            Settings.Global.putString(appContentResolver, name, null)
        }
        ,
        { hashSetOf() }

    ),
    Secure(
        "secure", Settings.Secure::class.java,
        {
            Settings.Secure.getString(appContext.contentResolver, it)
        },
        { name, string ->
            Settings.Secure.putString(appContentResolver, name, string)
        },
        { name ->
            Settings.Secure.putString(appContentResolver, name, null)
        }, { hashSetOf() }
    ),
    System(
        "system", Settings.System::class.java,
        {
            Settings.System.getString(appContext.contentResolver, it)
        },
        { name: String, value: String? ->
            Settings.System.putString(appContentResolver, name, value)
        },
        { name: String ->
            Settings.System.putString(appContentResolver, name, null)
        }, { hashSetOf() }
    );

    fun getAll(context: Context): List<SettingWithType> {
        return SettingsLoader.getSettingsList(context, this)
    }
}
