/*
 * Contract for a screen model: it receives the launching intent, supplies an options menu resource
 * id and entries, and publishes ErrorStateViewModel states through a subject the activity
 * observes.
 */
package com.fenvolia.common.viewmodel

import android.content.Intent
import io.reactivex.rxjava3.subjects.PublishSubject
import com.fenvolia.common8.activity.MenuEntry

interface BaseViewModel {
    companion object {
        fun <T> createEventSubject(): PublishSubject<T> = PublishSubject.create()
    }

    fun handleIntent(intent: Intent)

    fun addOptionsMenuItems(optionsMenuItems: ArrayList<MenuEntry>)
    val eventSubject: PublishSubject<ErrorStateViewModel>
    val optionsMenuId: Int

    /**
     * Each read builds a new list and lets addOptionsMenuItems fill it, so the entries are
     * recomputed on every access.
     */
    val optionsMenuItems: ArrayList<MenuEntry>
        get() = ArrayList<MenuEntry>().apply { addOptionsMenuItems(this) }
    val state: ErrorStateViewModel

    fun PublishSubject<Boolean>.emitTrue() {
        onNext(true)
    }
}
