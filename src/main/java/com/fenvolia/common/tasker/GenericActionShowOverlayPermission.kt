/*
 * A GenericAction that, inside ActivityRxRunner.runWithActivity, hands the overlay permission
 * request to BackgroundRunner, where blockingGet waits on its result. It also cancels the
 * notification with the tag "overlaypermissionsandroid10missing".
 */
package com.fenvolia.common.tasker

import android.content.Context

import androidx.annotation.Keep

import app.rx.BackgroundRunner
import com.fenvolia.common.genericactions.GenericAction
import com.fenvolia.common8.NotificationInfo
import com.fenvolia.reactive.ActivityRxRunner

@Keep
class GenericActionShowOverlayPermission : GenericAction() {
    override fun execute(context: Context) {
        ActivityRxRunner.runWithActivity {
            BackgroundRunner.run {
                it.askForOverlayPermissionBecauseOfAndroid10Kt().blockingGet()
            }
            NotificationInfo.cancelNotification(
                context,
                "overlaypermissionsandroid10missing"
            )
        }
    }

}
