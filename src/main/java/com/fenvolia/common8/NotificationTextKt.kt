package com.fenvolia.common8

fun getMaxTextLength(): Int = 256

fun getSelfName(): String = "Me"

/**
 * Returns the string unchanged when it is null or HTML is off; only otherwise does it go through
 * NotificationInfo.html.
 */
fun String?.toDisplayText(useHtml: Boolean): CharSequence? =
        if (this == null || !useHtml) this else NotificationInfo.html(useHtml, this)

/**
 * Returns this value, or the one created by [initer] if it's null, after running [block] on it.
 */
fun <T> T?.initIfNull(block: (T.() -> Unit)?, initer: () -> T): T {
    val toReturn = this ?: initer()
    block?.invoke(toReturn)
    return toReturn
}
