/*
 * Mutable index and top values, both starting at zero.
 */
package com.fenvolia.common.viewmodel

data class SavedPosition(var index: Int = 0, var top: Int = 0)
