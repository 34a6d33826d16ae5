/*
 * A list of images whose constructors wrap each given path in a new SelectedImage with its own
 * random id; the no-argument form starts empty.
 */
package com.fenvolia.common.browseforstuff

import androidx.annotation.Keep
import com.fenvolia.common.viewmodel.ModelList

@Keep
open class SelectedImages() : ModelList<SelectedImage>() {
    constructor(vararg paths: String) : this() {
        addAll(paths.map { SelectedImage(it) })
    }

    constructor(paths: Collection<String>) : this() {
        addAll(paths.map { SelectedImage(it) })
    }
}
