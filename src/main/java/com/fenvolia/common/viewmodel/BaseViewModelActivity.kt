/*
 * Hosts a data-bound screen whose model comes lazily from ViewModelProviders for modelClass and is
 * registered as an observer of this activity's lifecycle. onCreate inflates layoutId, subscribes
 * to the model's event subject on the main thread and only then passes the intent to the model.
 * Each state then goes through processState to onStateChanged, and the first one also to
 * onFirstState. The options menu is built from the model's menu id and entries and held in a
 * delegate that invalidateOptionsMenu resets. Subscriptions in stopDisposables and
 * destroyDisposables are disposed in onStop and onDestroy.
 */
package com.fenvolia.common.viewmodel

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import com.fenvolia.common.LazyDelegate
import com.fenvolia.common.addIfNotNull
import com.fenvolia.common8.activity.OptionsMenu
import io.reactivex.rxjava3.disposables.CompositeDisposable
import app.rx.observeInMain
import app.rx.subscribeWithCallbacks
import io.reactivex.rxjava3.core.Observable

/**
 * Subclasses supply layoutId, modelClass and the two state callbacks. The model created for
 * modelClass is cast to BaseViewModel and to LifecycleObserver, so it must implement both.
 */
abstract class  BaseViewModelActivity : AppCompatActivity(), LifecycleOwner {
    private val selfLazy = lazy { this }
    private val stopDisposablesLazy = lazy { createStopDisposables() }
    private val destroyDisposablesLazy = lazy { createDestroyDisposables() }
    /**
     * Holds the menu produced by the optionsMenu getter, so the menu callbacks share one
     * OptionsMenu until invalidateOptionsMenu calls setCached(false).
     */
    private val optionsMenuNotNull by LazyDelegate { optionsMenu }
    private val currentOptionsMenu get() = optionsMenuNotNull.value as OptionsMenu
    private val modelLazy = lazy { createModel() }
    protected lateinit var dataBinding: ViewDataBinding
        private set
    /**
     * Each read builds a fresh OptionsMenu from the model, so the menu callbacks go through
     * currentOptionsMenu instead of this getter.
     */
    protected val optionsMenu: OptionsMenu
        get() = OptionsMenu((model as BaseViewModel).optionsMenuId).apply {
            addEntries(*(model as BaseViewModel).optionsMenuItems.toTypedArray())
        }
    protected val destroyDisposables: CompositeDisposable by destroyDisposablesLazy
    protected val stopDisposables: CompositeDisposable by stopDisposablesLazy
    /**
     * Created on first read, which onCreate triggers through bindModel; ViewModelProviders returns
     * the same ViewModel instance to a recreated activity.
     */
    open val model: ViewModel by modelLazy
    private var initialized = false
    private fun createStopDisposables(): CompositeDisposable {
        return CompositeDisposable()
    }

    private fun createDestroyDisposables(): CompositeDisposable {
        return CompositeDisposable()
    }

    private fun createModel(): ViewModel {
        return ViewModelProviders.of(this).get(modelClass).also {
            // The cast throws ClassCastException unless the model implements LifecycleObserver;
            // once registered, it receives this activity's lifecycle events.
            lifecycle.addObserver(it as LifecycleObserver)
        }
    }

    /**
     * Subclasses that override this must call super, or processState never runs and no state
     * reaches onStateChanged.
     */
    protected open fun bindModel(model: ViewModel) {
        (model as BaseViewModel).eventSubject.subscribeInMain {
            processState(it)
        }
    }

    /**
     * Errors are handled and a requested finish is started before the subclass sees the state;
     * onFirstState follows onStateChanged only for the first state.
     */
    private fun processState(state: ErrorStateViewModel) {
        handlingState = true
        state.handleError()
        // A model that has nothing left to show asks for the screen to close.
        if (state.finishRequested) finish()
        onStateChanged(state)
        if (!initialized) onFirstState()
        initialized = true
        handlingState = false
    }

    /**
     * True only while processState is running.
     */
    private var handlingState = false

    // Observes on the main thread and disposes the subscription when the activity is destroyed
    protected fun <T : Any> Observable<T>.subscribeInMain(
        observer: (T) -> Unit
    ) =
        destroyDisposables.addIfNotNull(
            this
                .observeInMain()
                .subscribeWithCallbacks(observer)
        )

    /**
     * Resetting the delegate first makes the next onCreateOptionsMenu read the model's current
     * menu id and entries.
     */
    override fun invalidateOptionsMenu() {
        optionsMenuNotNull.setCached(false)
        super.invalidateOptionsMenu()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // dataBinding is assigned before the model is bound, so the lateinit property is set
        // before any state can reach subclass code.
        dataBinding = DataBindingUtil.setContentView(this, layoutId)
        // Subscribing before handleIntent matters: a PublishSubject does not replay, so states
        // emitted while the intent is handled would otherwise be lost.
        bindModel(model)
        (model as BaseViewModel).handleIntent(intent)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return currentOptionsMenu.id.let {
            // A menu id of 0 means the screen has no menu; returning false keeps the menu from
            // being shown.
            if (it != 0) {
                menuInflater.inflate(it, menu)
                currentOptionsMenu.prepareMenu(menu)
                true
            } else false
        }
    }

    override fun onDestroy() {
        // Disposed before super, so no subscribeInMain callback runs on a destroyed activity.
        destroyDisposables.dispose()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        currentOptionsMenu.handleSelected(item)
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Every entry is applied to the menu each time it is about to be shown.
        currentOptionsMenu.entries.forEach { it.applyToMenu(menu) }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        // Ends the subscriptions that should only live while the activity is visible.
        stopDisposables.dispose()
        super.onStop()
    }

    protected abstract fun onStateChanged(state: ErrorStateViewModel)
    protected abstract fun onFirstState()
    protected val self: BaseViewModelActivity by selfLazy
    protected abstract val layoutId: Int
    protected abstract val modelClass: Class<out ViewModel>
}
