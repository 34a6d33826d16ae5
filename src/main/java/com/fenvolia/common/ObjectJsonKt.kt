/*
 * Serializes any object to a JSON string through the shared Gson instance from JsonProvider.
 */
@file:JvmName("ObjectJsonKt")

package com.fenvolia.common

fun Any.toJsonString() = toJson()

fun Any.toJson(): String = JsonProvider.getGson().let { it.toJson(this) }
