/*
 * One bottom sheet entry: optional icon, text resource, action, visibility test.
 */
package com.fenvolia.common.viewmodel

class BottomSheetOption(
    val icon: Int? = null,
    val text: Int,
    val actionToPerform: (Any?) -> Unit,
    val shouldShow: (Any?) -> Boolean = { true }
)
