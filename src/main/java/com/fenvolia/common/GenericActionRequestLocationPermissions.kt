/*
 * Runs a background-location request, with the given sentence, inside a supplied activity and
 * blocks until it completes.
 */
package com.fenvolia.common

import android.content.Context
import com.fenvolia.common.genericactions.GenericAction
import com.fenvolia.reactive.ActivityRxRunner.Companion.runWithActivity

class GenericActionRequestLocationPermissions(private val fullSentence: String) : GenericAction() {
    override fun execute(context: Context) {
        runWithActivity {
            requestBackgroundLocationRx(it, "", fullSentence).blockingGet()
        }
    }
}
