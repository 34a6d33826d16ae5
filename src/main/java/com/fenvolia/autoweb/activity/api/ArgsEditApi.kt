/*
 * Pairs the object to edit with a type name for the edit title.
 */
package com.fenvolia.autoweb.activity.api

class ArgsEditApi(val apiObject: Any, val typeName: String)
