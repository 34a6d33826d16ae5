package com.fenvolia.common

import android.content.Context

// Default-preference reads and writes on a Context, through PrefsUtil.

fun Context.getBooleanOrDefault(key: String, defaultValue: Boolean) = PrefsUtil.getBooleanOrDefault(this, key, defaultValue)

fun Context.putBoolean(key: String, value: Boolean) = PrefsUtil.putBoolean(this, key, value)

fun Context.getInt(key: String, defaultValue: Int) = PrefsUtil.getInt(this, key, defaultValue)

fun Context.putInt(key: String, value: Int) = PrefsUtil.putInt(this, key, value)

fun Context.getLong(key: String, defaultValue: Long) = PrefsUtil.getLong2(this, key, defaultValue)

fun Context.putLong(key: String, value: Long) = PrefsUtil.putLong(this, key, value)

fun Context.getFloat(key: String, defaultValue: Float) = PrefsUtil.getFloat(this, key, defaultValue)

fun Context.putFloat(key: String, value: Float) = PrefsUtil.putFloat(this, key, value)

fun Context.getString2(key: String): String? = PrefsUtil.getString2(this, key)

fun Context.putString(key: String, value: String?) = PrefsUtil.putString(this, key, value)

fun Context.getObject(key: String, clazz: Class<*>): Any? = PrefsUtil.getObject(this, key, clazz)

fun Context.putObject(key: String, value: Any?) = PrefsUtil.putObject(this, key, value)
