/*
 * Pairs the id used as a list preference entry value with the name shown as its entry.
 */
package com.fenvolia.common.tasker

data class ListPreferenceValue(val id: String, val name: String)
