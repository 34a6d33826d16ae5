/*
 * Runs a Tasker action plugin for each intent. onHandleIntent extracts the plugin, and
 * handleResult checks overlay permission. It then either hands a long-running action to its
 * activity or service, or fires the action and blocks for an ActionFireResult. Except after a
 * hand-off, the result goes to ServiceLongRunningTaskerAction.signalFinish.
 */
package com.fenvolia.common.tasker

import io.reactivex.Single

import android.content.Intent

import com.fenvolia.common.Util
import com.fenvolia.common8.startServiceCompat

abstract class IntentServiceFire : IntentServiceTasker<IntentTaskerActionPlugin>("IntentServiceFire") {
    override val foregroundTitle: String = "Tasker Action"



    /**
     * Uses the synchronous result when fireBase() returns one. Otherwise it wraps the callback
     * form and emits whatever the callback passes, cast to ActionFireResult.
     */
    private fun fireTaskerIntent(plugin: IntentTaskerActionPlugin): Single<ActionFireResult> = plugin.fireBase()?.let { Single.just(it) } ?: Single.create { emitter -> plugin.fireBase { emitter.onSuccess(it as ActionFireResult) } }

    private fun handleResult(intent: Intent, plugin: IntentTaskerActionPlugin): ResultHandled {
        if (plugin.needsOverlayPermission() && !notifyMissingAndroid10OverlayPermission(this)) return ResultHandled(
            true,
            ActionFireResult(
                RuntimeException(
                    "Need overlay permission. Check notifications."
                )
            )
        )
        val actionFireResult = try {
            // After a hand-off the activity or service runs the action, so this service signals no
            // finish.
            if(handleLongRunning(intent, plugin)) {
                return ResultHandled(false, ActionFireResult(true))
            }
            fireTaskerIntent(plugin).blockingGet()
        } catch (t: Throwable) {
            Util.logException(t)
            return ResultHandled(
                true,
                ActionFireResult(t)
            )
        }
        return ResultHandled(true, actionFireResult)
    }

    private class ResultHandled(val shouldSignalFinish: Boolean, val result: ActionFireResult)

    fun handleLongRunning(intent: Intent, taskerIntent: IntentTaskerActionPlugin): Boolean {
        if (!taskerIntent.isLongRunning) return false

        /**
         * An activity class wins over a service class; only the activity path needs the overlay
         * check.
         */
        taskerIntent.longRunningActivityClass?.let { activityClass ->
            if(!notifyMissingAndroid10OverlayPermission(this)) {
                throw RuntimeException("Can´t run action. Check notifications.") //just stops if we couldn't ask for permission
            }
            intent.setClass(this, activityClass)
            // setFlags replaces every existing flag with NEW_TASK, which starting an activity from
            // a service context requires.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            return true
        }
        taskerIntent.longRunningServiceClass?.let { serviceClass ->
            intent.setClass(this, serviceClass)

            startServiceCompat(this, intent)
            return true
        }
        return false
    }

    override fun onHandleIntent(intent: Intent) {
        val factoryData = intentFactoryNotNull.get(intent, true, false) as IntentTaskerActionPlugin? ?: return

        val handled = handleResult(intent, factoryData)
        if(handled.shouldSignalFinish) {
            ServiceLongRunningTaskerAction.signalFinish(
                this,
                factoryData,
                handled.result
            )
        }
    }
}
