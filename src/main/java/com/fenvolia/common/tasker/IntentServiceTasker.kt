/*
 * Base for plugin intent services that build plugins through a factory supplied by the subclass
 * and may put the service in the foreground on each start. The factory is created on the first
 * read of intentFactoryNotNull and then cached. onStart shows the foreground notification titled
 * with foregroundTitle before delegating to the parent's onStart.
 */
package com.fenvolia.common.tasker

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import com.fenvolia.common8.NotificationInfo

abstract class IntentServiceTasker<TIntent : IntentTaskerPlugin>(name: String) : IntentServiceParallel(name) {

    protected abstract fun getIntentFactory(context: Context): IntentTaskerPluginFactory<TIntent>
    /**
     * Passed as the force flag to startForegroundServiceIfNeeded; subclasses can override it.
     */
    protected open val forceForeground = false

    private var factory: IntentTaskerPluginFactory<TIntent>? = null

    /**
     * Creates the factory on first read, using the service itself as the context, then returns the
     * cached instance on later reads.
     */
    protected val intentFactoryNotNull: IntentTaskerPluginFactory<TIntent>
        get() {
            var intentFactory = factory
            if (intentFactory == null) {
                intentFactory = this.getIntentFactory(this)
            }
            this.factory = intentFactory
            return intentFactory
        }

    protected abstract val foregroundTitle: String

    @TargetApi(android.os.Build.VERSION_CODES.O)
    override fun onStart(intent: Intent?, startId: Int) {
        NotificationInfo.startForegroundServiceIfNeeded(this, foregroundTitle, forceForeground, null)
        super.onStart(intent, startId)
    }
}
