/*
 * ModelList of bottom sheet options, built empty or from a collection.
 */
package com.fenvolia.common.viewmodel

class BottomSheetOptions : ModelList<BottomSheetOption> {
    constructor() : super()

    constructor(c: Collection<BottomSheetOption>) : super(existing = c)
}
