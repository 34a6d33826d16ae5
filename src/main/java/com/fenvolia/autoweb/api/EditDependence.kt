package com.fenvolia.autoweb.api

class EditDependence @JvmOverloads constructor(val fieldName:String, val fieldValue:Array<Any?>, val getObjectToQuery:((Any?)->Any?)? = null) {
	/**
	 * Wraps a single value in a one-element array, so callers can pass one value instead of an
	 * array.
	 */
	@JvmOverloads constructor(fieldName:String, value:Any?,getObjectToQuery: ((Any?) -> Any?)? = null):this(fieldName, arrayOf(value), getObjectToQuery)
}
