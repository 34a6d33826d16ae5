/*
 * Decodes a JSON object into a NotificationExtender whose concrete class is named by its
 * "className" field, using the shared Gson instance.
 */
package com.fenvolia.common8

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.fenvolia.common.JsonProvider

import java.lang.reflect.Type

class ArgsNotificationInfoExtenderDeserializer : JsonDeserializer<NotificationExtender> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): NotificationExtender? {
        // Null input, or an object without className, gives null instead of an exception.
        return json
            ?.asJsonObject
            ?.get("className")
            ?.asString
            ?.let {
                // The whole object is decoded as the named class; if that class is not a
                // NotificationExtender, the cast throws.
                return@let JsonProvider.getGson().fromJson(json, Class.forName(it)) as NotificationExtender
            }
    }
}
