package com.fenvolia.common

fun Any.toJsonString() = toJson()

/**
 * Serialized with the shared gson instance.
 */
fun Any.toJson(): String = gson.let { it.toJson(this) }
