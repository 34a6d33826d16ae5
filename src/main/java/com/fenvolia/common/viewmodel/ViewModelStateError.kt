package com.fenvolia.common.viewmodel

import com.fenvolia.reactive.rx.util.DialogRx

/**
 * An error that a model puts in its state for the screen to show once.
 */
class ViewModelStateError(val throwable: Throwable)

/**
 * Shows the state's error, if it holds one; it is read once, so it is shown once.
 */
fun ErrorStateViewModel.handleError() {
    error?.let { DialogRx.handleError(it.throwable) }
}
