package com.fenvolia.common8

import com.google.gson.h_2
import com.google.gson.i_2
import com.google.gson.j_2
import com.fenvolia.common.JsonProvider

import java.lang.reflect.Type

class ArgsNotificationInfoExtenderDeserializer : i_2<NotificationExtender> {
    override fun a(
        json: j_2?,
        typeOfT: Type?,
        context: h_2?
    ): NotificationExtender? {
        return json
            ?.e()
            ?.n("className")
            ?.g()
            ?.let {
                return@let JsonProvider.gson.i(json, Class.forName(it)) as NotificationExtender
            }
    }
}
