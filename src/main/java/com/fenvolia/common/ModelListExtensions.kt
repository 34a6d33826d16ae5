package com.fenvolia.common

import android.content.Intent
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * An intent for the activity that carries this object as its JSON payload (Util.fromPayloadIntent
 * reads it back).
 */
fun Any.toPayloadIntent(activityClass: Class<*>): Intent =
    Util.toIntent(this).setClass(CommonApplication.getInstance(), activityClass)

/**
 * Adds the disposable, when there is one, and gives the composite back.
 */
fun CompositeDisposable.addDisposable(disposable: Disposable?): CompositeDisposable {
    disposable?.let { add(it) }
    return this
}

operator fun CompositeDisposable.plus(disposable: Disposable?) = addDisposable(disposable)

fun CompositeDisposable.addIfNotNull(disposable: Disposable?) = addDisposable(disposable)
