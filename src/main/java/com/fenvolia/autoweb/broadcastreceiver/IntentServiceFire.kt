/*
 * Plugs this app's FireIntentFactory into the shared Tasker fire service and builds a new factory
 * on each call.
 */
package com.fenvolia.autoweb.broadcastreceiver

import android.content.Context
import intentfactory.FireIntentFactory

class IntentServiceFire : com.fenvolia.common.tasker.IntentServiceFire() {
    override fun getIntentFactory(context: Context): FireIntentFactory {
        return FireIntentFactory(context)
    }
}
