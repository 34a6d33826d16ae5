/*
 * Trampoline activity: createIntent builds an action's intent through ServiceGenericActions and
 * retargets it at this activity, and onCreate passes the received intent back to
 * ServiceGenericActions.launchIntent.
 */
package com.fenvolia.common.genericactions

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.fenvolia.common.CommonApplication

class ActivityGenericActions : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun createIntent(notificationAction: GenericAction): Intent = ServiceGenericActions.toIntent(notificationAction).apply {
            component = ComponentName(CommonApplication.getInstance(), ActivityGenericActions::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ServiceGenericActions.launchIntent(intent)

        // Finishing right away means the activity never stays on screen.
        finish()
    }
}
