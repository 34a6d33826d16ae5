/*
 * Offers an installed-app picker as the loader for BrowseForRx, with the dialog title and message
 * read from string resources. Subclasses decide how the chosen FileTarget is shown by overriding
 * formatItem.
 */
package com.fenvolia.common.activity

import io.reactivex.Single
import android.preference.EditTextPreference
import com.fenvolia.common.FileTarget
import com.fenvolia.common.ResourceIds
import com.fenvolia.common.tasker.PreferenceActivitySingle
import com.fenvolia.reactive.rx.util.DialogRx

abstract class BrowseForApp(context: PreferenceActivitySingle<*>, requestCode: Int, filesPref: EditTextPreference, private val includeSystemApps: Boolean) : BrowseForRx<FileTarget>(context, requestCode, filesPref) {

    override fun createLoader(): Single<FileTarget> {
        // The includeSystemApps flag given to the constructor goes into the picker request
        // unchanged, so it decides which apps the picker offers.
        return DialogRx.selectInstalledApp(activity, DialogRx.AppPickerRequest(includeSystemApps, true))
    }

    override fun getDialogMessage(): String =
        activity.getString(ResourceIds.appPickerMessage)

    override fun getDialogTitle(): String =
        activity.getString(ResourceIds.appPickerTitle)
}
