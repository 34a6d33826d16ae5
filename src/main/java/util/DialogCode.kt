package util

import com.fenvolia.reactive.rx.util.DialogRx

/**
 * Runs block; an error goes to DialogRx.handleError (shown to the user, a cancellation is ignored)
 * and gives null.
 */
inline fun <T> tryDialogCode(block: () -> T): T? = try {
    block()
} catch (e: Throwable) {
    DialogRx.handleError(e)
    null
}
