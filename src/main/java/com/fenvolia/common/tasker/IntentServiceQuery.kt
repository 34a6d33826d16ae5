/*
 * Answers Tasker condition queries that arrive as intents, and through its companion sends a query
 * request out to every installed plugin. onHandleIntent takes the result receiver from the intent
 * and builds the plugin through the factory inherited from IntentServiceTasker. It then returns
 * one of three codes, with an extras bundle that holds Tasker variables only when the condition
 * holds. The companion first starts each matching service and collects the packages whose start
 * returned a component. It then broadcasts to the other receivers, or sends one untargeted
 * broadcast when no service answered, reusing and changing the same request intent each time.
 */
package com.fenvolia.common.tasker

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import com.fenvolia.log.ActivityLogTabs
import java.util.HashMap

abstract class IntentServiceQuery : IntentServiceTasker<IntentTaskerConditionPlugin>("IntentServiceQuery") {
    private fun getLocalVarAndValues(plugin: IntentTaskerPlugin): HashMap<String, String> {
        val extras = HashMap<String, String>()
        plugin.fillLocalVarsAndValues(extras)
        return extras
    }

    /**
     * Maps isConditionSatisfiedBase to a Tasker result code; only when satisfied does it add the
     * local variables to extrasBundle as a nested bundle under the Tasker variables key, so an
     * unsatisfied result leaves extrasBundle empty.
     */
    private fun getResultCodeFromConditionSatisfied(plugin: IntentTaskerConditionPlugin, extrasBundle: Bundle): Int {
        val isSatisfied = plugin.isConditionSatisfiedBase()
        // 16: condition satisfied, 17: condition unsatisfied
        val resultCode = if (isSatisfied) {
            16
        } else {
            17
        }
        if (isSatisfied) {
            // The lambda ignores both of its arguments and gives back a fresh map of the plugin's
            // local variables on each call.
            val bundle = BroadcastReceiverTasker.updateTaskerVars(this, plugin, { _, _ ->
                getLocalVarAndValues(plugin)
            }, false)
            extrasBundle.putBundle("net.dinglisch.android.tasker.extras.VARIABLES", bundle)
        }
        return resultCode
    }

    override fun onHandleIntent(intent: Intent) {
        val receiver: ResultReceiver?
        receiver = TaskerPlugin.Condition.getResultReceiver(intent)
        // Without a receiver there is nowhere to send a result, so the intent is dropped with no
        // reply.
        if (receiver == null) return

        val parametersIntent = intent
        // A value of -1 is treated below as having no pass-through message ID.
        val messageIdReceived = TaskerPlugin.Event.retrievePassThroughMessageID(parametersIntent)
        val plugin : IntentTaskerConditionPlugin?
        plugin = intentFactoryNotNull.get(parametersIntent) as IntentTaskerConditionPlugin?
        if (plugin == null) {
            return
        }

        plugin.messageId = messageIdReceived

        val extras = Bundle()
        val resultCode : Int
        val isBasicCall = plugin.onCalledByBroadcastReceiverQuery(parametersIntent)
        // The order of the cases matters: a basic call wins with 18, even for events. An event
        // with messageIdReceived -1 reports 17 without evaluating the condition. For example, a
        // non-basic event call with ID -1 gets 17 and empty extras. Only the remaining calls
        // evaluate the condition.
        resultCode = when {
            isBasicCall -> {
                18
            }
            plugin.isTaskerEvent() && messageIdReceived == -1 -> {
                17
            }
            else -> {
                getResultCodeFromConditionSatisfied(plugin, extras)
            }
        }
        receiver.send(resultCode, extras)
    }

    override val foregroundTitle: String
        get() = "Checking Tasker Condition"

    companion object {
        /**
         * An empty list means no service answered, so requestQuery is sent once with no component set.
         * Otherwise each receiver is targeted on its own, and packages whose service already took
         * the request are skipped so they are not queried twice.
         */
        private fun requestQueryThroughBroadcasts(context: Context, requestQuery: Intent, packagesWillingToAnswer: List<String>) {
            if (packagesWillingToAnswer.isEmpty()) {
                // Clears the component left on the shared intent by the service loop, so this
                // single broadcast is implicit and not aimed at the last service.
                requestQuery.component = null
                try {
                    context.sendBroadcast(requestQuery)
                } catch (e: Exception) {
                    ActivityLogTabs.queueLog(context, e.toString(), "Request Query")
                }
                return
            }
            val packageManager = context.packageManager
            val packageIntent = Intent("com.twofortyfouram.locale.intent.action.REQUEST_QUERY")
            try {
                // Receivers are looked up by the REQUEST_QUERY action, whatever action
                // requestQuery itself carries.
                val packages = packageManager.queryBroadcastReceivers(packageIntent, 0)
                for (plugin in packages) {
                    val activityInfo = plugin.activityInfo
                    if (packagesWillingToAnswer.contains(activityInfo.applicationInfo.packageName)) continue
                    requestQuery.component = ComponentName(activityInfo.packageName, activityInfo.name)
                    context.sendBroadcast(requestQuery)
                }
            } catch (e: Exception) {
                // An exception here ends the loop, so receivers after the failing one get no
                // broadcast, and the error is only debug-logged.
                IntentServiceQueryKt.logDebug(e.toString())
            }

        }

        /**
         * Starts each service registered for the REQUEST_QUERY action explicitly and returns the
         * packages whose startService returned a non-null component; a service that throws is
         * logged and left out, and the loop carries on.
         */
        private fun requestQueryThroughServicesAndGetSuccessPackages(context: Context, requestQuery: Intent): List<String> {
            val packageManager = context.packageManager
            val packageIntent = Intent("com.twofortyfouram.locale.intent.action.REQUEST_QUERY")
            val result = ArrayList<String>()
            val plugins = packageManager.queryIntentServices(packageIntent, 0)
            for (plugin in plugins) {
                val serviceInfo = plugin.serviceInfo
                val applicationInfo = serviceInfo.applicationInfo
                requestQuery.component = ComponentName(serviceInfo.packageName, serviceInfo.name)
                try {
                    val serviceResult = context.startService(requestQuery)
                    if (serviceResult != null) result.add(applicationInfo.packageName)
                } catch (e: Exception) {
                    ActivityLogTabs.logGlobal(e.toString(), true, "Plugin Query")
                }

            }
            return result
        }

        @JvmStatic
        fun requestQueryThroughServiceOrBroadcast(context: Context, intentRequest: Intent) {
            // Set before both send paths, so every service and receiver targeted with this intent
            // gets read access to any content URIs it carries.
            intentRequest.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // Services go first because the packages they return decide which receivers the
            // broadcasts skip.
            val packagesReplied = requestQueryThroughServicesAndGetSuccessPackages(context, intentRequest)
            requestQueryThroughBroadcasts(context, intentRequest, packagesReplied)
        }
    }

}
