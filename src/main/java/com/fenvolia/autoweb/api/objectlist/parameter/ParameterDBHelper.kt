package com.fenvolia.autoweb.api.objectlist.parameter

/**
 * Only parameters needs real data; the defaults build every other method on top of it.
 */
interface ParameterDBHelper {
    val parameters: ParametersForDb
    fun getEmptyItem(): ParameterForDb = ParameterDbHelperDefaults.defaultEmptyItem(this)
    fun getEmptyItems(): ParametersForDb = ParameterDbHelperDefaults.defaultEmptyItems(this)
    // Looks the parameter up by id through ParametersForDb.get(String).
    fun select(id: String): ParameterForDb? = ParameterDbHelperDefaults.defaultSelect(this, id)
    fun selectAll(): ParametersForDb = ParameterDbHelperDefaults.defaultSelectAll(this)
}
