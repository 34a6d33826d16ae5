/*
 * Plugs this app's QueryIntentFactory into the shared Tasker query service and builds a new
 * factory on each call.
 */
package com.fenvolia.autoweb.broadcastreceiver

import android.content.Context
import intentfactory.QueryIntentFactory

class IntentServiceQuery : com.fenvolia.common.tasker.IntentServiceQuery() {
    override fun getIntentFactory(context: Context): QueryIntentFactory {
        return QueryIntentFactory(context)
    }
}
