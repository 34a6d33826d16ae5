/*
 * Provides the common view-model base: a lazily built state object and repository, a shared
 * CompositeDisposable, and a PublishSubject that republishes the state after each change.
 * Subclasses supply the state and repository factories. They can also override the empty lifecycle
 * hooks, which run on the matching events once the instance is registered as a lifecycle observer.
 */
package com.fenvolia.common.viewmodel

import android.app.Application
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.fenvolia.common8.activity.MenuEntry
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.PublishSubject

abstract class ModelBaseImpl<TRepository : RepositoryBase, TViewState : ErrorStateViewModel>(app: Application) :
    AndroidViewModel(app), BaseViewModel, LifecycleObserver {

    /**
     * The state is changed before it is emitted, so subscribers receive the updated state. Because
     * this is a PublishSubject, only subscribers present at that moment get it.
     */
    fun updateState(stateChanger: TViewState.() -> Unit) {
        stateChanger(state)
        eventSubject.onNext(state)
    }

    private val disposablesLazy = lazy { CompositeDisposable() }
    protected val disposables get() = disposablesLazy.value
    protected val repository get() = repositoryLazy.value
    protected abstract fun createState(): TViewState
    protected abstract fun createRepository(): TRepository
    /**
     * The state is built on first access rather than in the constructor. This lets createState
     * rely on subclass fields that are already initialised.
     */
    private val stateLazy = lazy { createState() }
    override val state get() = stateLazy.value
    /**
     * Asks the screen to close.
     */
    fun requestFinish() = updateState { finishRequested = true }

    open fun bindTo(b: PublishSubject<Any>) {
        ViewModelHelper.bindTo(this, b)
    }

    override val optionsMenuId: Int get()=0
    private val stateSubject = PublishSubject.create<ErrorStateViewModel>()
    override val optionsMenuItems get() = ViewModelHelper.getOptionsMenuItems(this)
    override val eventSubject get() = stateSubject

    override fun addOptionsMenuItems(options: ArrayList<MenuEntry>) {

    }
    override fun handleIntent(intent: Intent) {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    open fun onCreate() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    open fun onStart() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onPause() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    open fun onStop() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroy() {

    }

    /**
     * Reading disposables here creates an empty container if nothing had used it yet.
     */
    protected override fun onCleared() {
        disposables.dispose()
    }

    private val repositoryLazy = lazy { createRepository() }
}
