/*
 * Property delegate that stores a plugin string under a key read from a string resource. The key
 * is looked up with the application context on every get and set, so the property's own name is
 * never used as the key.
 */
package com.fenvolia.common.tasker

import com.fenvolia.common.appContext
import kotlin.reflect.KProperty

class intentTaskerPluginValueString(val stringResId : Int) {
    operator fun getValue(thisRef: IntentTaskerPlugin, property: KProperty<*>): String {
        val context = appContext
        return IntentTaskerPlugin.getTaskerValue(context, thisRef, context.getString(stringResId))
    }

    operator fun setValue(thisRef: IntentTaskerPlugin, property: KProperty<*>, s: String?) {
        IntentTaskerPlugin.setTaskerValue(thisRef, appContext.getString(stringResId), s)
    }
}
