/*
 * Helpers for variable data: one merges an object's variables into a string map, one turns input
 * options into "id:name" strings, and two append variable definitions built per class to a list.
 * Each extension changes its receiver in place and returns it, so calls can be chained.
 */
package com.fenvolia.common.tasker.dynamic

import com.fenvolia.common.CommonApplication
import com.fenvolia.common.tasker.BroadcastReceiverQuery
import com.fenvolia.common.tasker.IntentTaskerPlugin
import com.fenvolia.common.tasker.TaskerVariableClass

/**
 * A null obj leaves the map unchanged. A HashMap obj is merged as it is; any other object is first
 * turned into prefixed name/value pairs by IntentTaskerPlugin.getLocalVarAndValues.
 */
fun <T : Any> HashMap<String, String>.addTaskerVars(varNamePrefix: String, obj: T?): HashMap<String, String> {
    if (obj == null) return this
    val result = if (obj is HashMap<*, *>) {
        obj as HashMap<String, String>
    } else {
        IntentTaskerPlugin.getLocalVarAndValues(CommonApplication.getInstance(), varNamePrefix, obj)
    }
    // putAll replaces the value of any key already in the map with the new one.
    putAll(result)
    return this
}

/**
 * Order is kept, one entry per option: id "a" with name "Alpha" gives "a:Alpha".
 */
fun List<TaskerInputOption>.toOptions() = map { "${it.id}:${it.name}" }.toTypedArray()

/**
 * Reified shortcut that wraps T's class in a one-element list and delegates to the collection
 * overload.
 */
inline fun <reified T: Any> java.util.ArrayList<TaskerVariableClass>.addTaskerVars(varNamePrefix: String, multiple: Boolean = false, keysToIgnore: ArrayList<String>? = null, otherValues: Any? = null) = addTaskerVars(varNamePrefix, listOf(T::class.java), multiple, keysToIgnore, otherValues)

/**
 * Classes are handled in iteration order, and each class's variables are appended after the
 * previous ones. Nothing is removed when two classes yield the same variable.
 */
fun java.util.ArrayList<TaskerVariableClass>.addTaskerVars(varNamePrefix: String, clsses: Collection<Class<*>>, multiple: Boolean = false, keysToIgnore: ArrayList<String>? = null, otherValues: Any? = null): java.util.ArrayList<TaskerVariableClass> {
    clsses.forEach { clazz ->
        val taskerVars = BroadcastReceiverQuery.getVars(CommonApplication.getInstance(), varNamePrefix, clazz, keysToIgnore, true, otherValues)
        if (multiple)
            // onEach returns the same collection, so the flagged instances are the ones added
            // below.
            taskerVars.onEach { it.setMultiple(true) }
        addAll(taskerVars)
    }
    return this
}
