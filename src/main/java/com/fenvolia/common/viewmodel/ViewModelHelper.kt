package com.fenvolia.common.viewmodel

import com.fenvolia.common8.activity.MenuEntry
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * What the list models share with the screen bound to them.
 */
object ViewModelHelper {
    /**
     * Asks the screen that listens on the subject to hand its view state (the scroll position)
     * back to the model.
     */
    @JvmStatic
    fun bindTo(model: BaseViewModel, subject: PublishSubject<Any>) {
        subject.onNext(model)
    }

    @JvmStatic
    fun getOptionsMenuItems(model: BaseViewModel) = ArrayList<MenuEntry>().apply { model.addOptionsMenuItems(this) }
}
