/*
 * Base for preferences whose value comes from an asynchronous loader: onValueSaved subscribes to
 * createLoader, formats the result with formatItem, saves it and passes the saved string to the
 * optional listener. Loader errors go to getErrorHandler.
 */
package com.fenvolia.common.activity

import app.rx.reportThrowable
import android.preference.EditTextPreference
import com.fenvolia.common.tasker.PreferenceActivitySingle
import com.fenvolia.reactive.rx.util.DialogRx
import io.reactivex.Single

abstract class BrowseForRx<T>(
    context: PreferenceActivitySingle<*>,
    preferenceId: Int,
    preference: EditTextPreference?
) : TextPreferenceBase(context, preferenceId, preference) {

    private var listener: ((String) -> Unit)? = null

    override fun onValueSaved() {
        createLoader().subscribe(
            { loaded ->
                try {
                   // Formatting or saving failures are reported here, not sent to getErrorHandler.
                   saveValueWithCallback(formatItem(loaded)) {
                      deliverResult(it as String)
                   }
                } catch (e: Exception) {
                    e.reportThrowable()
                }
            },
            getErrorHandler()
        )
    }

    private fun deliverResult(savedValue: String) {
        // With no listener, the saved value goes nowhere.
        val observer = listener ?: return
        observer(savedValue)
    }

    open fun getErrorHandler() = DialogRx.errorConsumer()

    override fun getExtraKey(): String? {
        return null
    }

    override fun getReplaceMessage(): String? = null

    abstract fun createLoader(): Single<T>

    abstract fun formatItem(item: T): String
}
