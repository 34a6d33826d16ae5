/*
 * Holds one image path with a random id, so equal paths still compare unequal; name is the text
 * after the last slash, e.g. /a/b.png gives b.png.
 */
package com.fenvolia.common.browseforstuff

import androidx.annotation.Keep
import kotlin.text.substringAfterLast as afterLast
import java.util.UUID

@Keep
data class SelectedImage(
    var path: String,
    val uniqueId: String = UUID.randomUUID().toString()
) {
    val name get() = path.afterLast("/")
}
