package com.fenvolia.common.viewmodel

abstract class ErrorStateViewModel {
    /**
     * Reads and writes of error go through this delegate rather than a backing field.
     */
    private val errorDelegate = SingleUseValueDelegate<ViewModelStateError?>()
    var error: ViewModelStateError? by errorDelegate

    /**
     * Set by ModelBaseImpl.requestFinish: the screen closes when it renders this state.
     */
    var finishRequested = false
}
