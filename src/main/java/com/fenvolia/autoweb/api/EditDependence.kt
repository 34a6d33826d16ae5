package com.fenvolia.autoweb.api

class EditDependence(val fieldName:String, val fieldValue:Array<Any?>, val getObjectToQuery:((Any?)->Any?)?) {
	// Several values (Java varargs): the dependence matches when the field equals any of them.
	constructor(fieldName:String, vararg values:Any?):this(fieldName, arrayOf(*values), null)
	/**
	 * Wraps a single value in a one-element array, so callers can pass one value instead of an
	 * array.
	 */
	@JvmOverloads constructor(fieldName:String, value:Any?,getObjectToQuery: ((Any?) -> Any?)? = null):this(fieldName, arrayOf(value), getObjectToQuery)
}
