package com.fenvolia.common.viewmodel

import android.content.Intent
import c4.b_2
import com.fenvolia.common8.activity.MenuEntry

interface BaseViewModel {
    companion object {
        fun <T> createEventSubject(): b_2<T> = b_2.M()
    }

    fun handleIntent(intent: Intent)

    fun addOptionsMenuItems(optionsMenuItems: ArrayList<MenuEntry>)
    val eventSubject: b_2<ErrorStateViewModel>
    val optionsMenuId: Int

    val optionsMenuItems: ArrayList<MenuEntry>
        get() = ArrayList<MenuEntry>().apply { addOptionsMenuItems(this) }
    val state: ErrorStateViewModel

    fun b_2<Boolean>.emitTrue() {
        onNext(true)
    }
}
