/*
 * Provides reflection helpers that look up Class.getDeclaredFields once, lazily, as a Method and
 * invoke it to list a class's declared fields. getDeclaredField searches that list when all is
 * true, otherwise the plain declaredFields, and makes the match accessible.
 */
package com.fenvolia.common

import java.lang.reflect.Field
import java.lang.reflect.Method

private val declaredMethodsGetter = lazy { findDeclaredMethodsGetter() }
private val declaredFieldsGetter = lazy { findDeclaredFieldsGetter() }

private fun findDeclaredFieldsGetter() = Class::class.java.declaredMethods.firstOrNull {
    it.name == "getDeclaredFields"
} as Method

private fun findDeclaredMethodsGetter(): Method = Class::class.java.declaredMethods.firstOrNull {
    it.name == "getDeclaredMethods"
} as Method

private val declaredFieldsMethod get() = declaredFieldsGetter.value

// Calls Class.getDeclaredFields through reflection
fun Class<*>.getAllDeclaredFields() = declaredFieldsMethod.invoke(this) as Array<Field>

fun Class<*>.getDeclaredField(name: String, logTag: String?, all: Boolean): Field {
    return (if (all) getAllDeclaredFields() else declaredFields).firstOrNull {
        it.name == name
    }?.apply {
        isAccessible = true
    } ?: logTag.run {
        (logTag ?: "${this@getDeclaredField.name}:${name}").run {
            throw FieldNotFoundException(this)
        }
    }
}
