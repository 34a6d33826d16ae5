/*
 * Requests the activity recognition permission from an activity supplied by ActivityRxRunner,
 * giving a usage reason and blocking until the Rx request finishes.
 */
package com.fenvolia.common

import android.content.Context
import androidx.annotation.Keep
import com.fenvolia.common.genericactions.GenericAction
import com.fenvolia.reactive.ActivityRxRunner

@Keep
class GenericActionRequestActivityRecognitionPermissions: GenericAction() {
    override fun execute(context: Context) {
        ActivityRxRunner.runWithActivity {
            requestActivityRecognitionRx(it, "use the Activity Monitor").blockingGet()
        }
    }
}
