/*
 * Lets code write json[key] = value through putOpt, so a null key or value leaves the object
 * unchanged.
 */
package com.fenvolia.common.tasker

import org.json.JSONObject

internal operator fun JSONObject.set(key: String?, value: Any?) {
    putOpt(key, value)
}
