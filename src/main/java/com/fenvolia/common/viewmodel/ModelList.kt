/*
 * Holds an ArrayList copy of existing that also persists a SavedPosition.
 */
package com.fenvolia.common.viewmodel

import androidx.annotation.Keep
import com.fenvolia.common.ObjectPrefDelegate

@Keep
open class ModelList<T>(uniqueId: String = "", existing: Collection<T> = ArrayList()) :
    ArrayList<T>(existing) {
    /**
     * The key suffix is the class name followed by uniqueId. Lists of the same class therefore
     * share one stored position unless their ids differ.
     */
    private fun getUniqueSuffix(uniqueId: String?) = "${javaClass.name}$uniqueId"

    val savedPosition by ObjectPrefDelegate(
        SavedPosition::class.java,
        SavedPosition(),
        true,
        getUniqueSuffix(uniqueId),
        "savedPosition"
    )

    override val size: Int
        get() = super.size
    override fun removeAt(index: Int) = super.removeAt(index)
}
