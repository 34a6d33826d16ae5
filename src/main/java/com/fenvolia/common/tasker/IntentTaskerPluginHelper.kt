/*
 * Turns a plugin's Tasker variables into a JSON string. getLocalVarAndValuesJSON returns null when
 * the args lack a context or a lastUpdate. A single lastUpdate becomes one JSON object, and an
 * ArrayList becomes a JSON array holding one object per element. getSingleObject builds each
 * object from the variable descriptions that BroadcastReceiverQuery returns for that value, keyed
 * by each variable's original name.
 */
package com.fenvolia.common.tasker

import android.content.Context
import com.fenvolia.common.tryOrNull
import org.json.JSONArray
import org.json.JSONObject

class IntentTaskerPluginHelper {

    companion object {
        private fun getSingleObject(
            context: Context,
            prefix: String?,
            objectWithVariableName: Any?,
            onlyAddThese: ArrayList<String>?,
            lastUpdate: Any
        ): JSONObject {
            val objectToReturn = JSONObject()
            BroadcastReceiverQuery.getTaskerVariableClasses(context, prefix, lastUpdate, false, objectWithVariableName).forEach { taskerVariableClass ->
                try {
                    val fieldName = taskerVariableClass.originalName
                    // Variables rejected by shouldAdd are skipped before any value is read.
                    if (!IntentTaskerPlugin.shouldAdd(fieldName, onlyAddThese, taskerVariableClass.isMultiple)) return@forEach
                    if (taskerVariableClass.isMultiple) {
                        objectToReturn[fieldName] = taskerVariableClass.getValueArray(lastUpdate)
                    } else {
                        val valueString = taskerVariableClass.getValue(lastUpdate)
                        var value: Any? = valueString
                        if (taskerVariableClass.isJson) {
                            // JSON-flagged strings are parsed as an array first, then as an
                            // object. If both fail, value is null and putOpt leaves the key out.
                            // For example, "[1,2]" gives a JSONArray, "{}" gives a JSONObject, and
                            // "abc" omits the key.
                            value = tryOrNull { JSONArray(valueString) } ?: tryOrNull { JSONObject(valueString) }
                        }
                        objectToReturn[fieldName] = value
                    }
                } catch (e: IllegalArgumentException) {
                    // The variable is skipped
                }

            }
            return objectToReturn
        }

        @JvmStatic
        fun <T> getLocalVarAndValuesJSON(args: IntentTaskerPlugin.GetLocalVarAndValuesArgs<T>): String? {
            val context = args.context ?: return null
            val lastUpdate = args.lastUpdate ?: return null
            val prefix = args.prefix
            val onlyAddThese = args.onlyAddThese
            val objectWithVariableName = args.objectWithVariableName
            if(lastUpdate !is ArrayList<*>) return getSingleObject(context, prefix, objectWithVariableName, onlyAddThese, lastUpdate).toString()
            // Each list element must be non-null, or the !! throws a NullPointerException. fold
            // puts the objects into one array in list order, and an empty list gives "[]".
            return lastUpdate.map {
                getSingleObject(context, prefix, objectWithVariableName, onlyAddThese, it!!)
            }.fold(JSONArray(), JSONArray::put).toString()
        }

    }
}
