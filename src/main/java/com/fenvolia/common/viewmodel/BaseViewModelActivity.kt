package com.fenvolia.common.viewmodel

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.F_2
import androidx.lifecycle.J_2
import androidx.lifecycle.k_2
import androidx.lifecycle.l_2
import com.fenvolia.common.LazyDelegate
import com.fenvolia.common.addIfNotNull
import com.fenvolia.common8.activity.OptionsMenu
import io.reactivex.rxjava3.disposables.CompositeDisposable
import app.rx.observeInMain
import app.rx.subscribeWithCallbacks
import io.reactivex.rxjava3.core.Observable

/**
 * Subclasses supply layoutId, modelClass and the two state callbacks. The model created for
 * modelClass is cast to BaseViewModel and to k_2, so it must implement both.
 */
abstract class  BaseViewModelActivity : AppCompatActivity(), l_2 {
    private val selfLazy = lazy { this }
    private val stopDisposablesLazy = lazy { createStopDisposables() }
    private val destroyDisposablesLazy = lazy { createDestroyDisposables() }
    /**
     * This holds optionsMenu, whose getter builds a new OptionsMenu on every read. The menu
     * callbacks all read this one instance.
     */
    private val optionsMenuNotNull by LazyDelegate { optionsMenu }
    private val modelLazy = lazy { createModel() }
    protected lateinit var dataBinding: ViewDataBinding
        private set
    protected val optionsMenu: OptionsMenu
        get() = OptionsMenu((model as BaseViewModel).optionsMenuId).apply {
            addEntries(*(model as BaseViewModel).optionsMenuItems.toTypedArray())
        }
    protected val destroyDisposables: CompositeDisposable by destroyDisposablesLazy
    protected val stopDisposables: CompositeDisposable by stopDisposablesLazy
    open val model: F_2 by modelLazy
    private var initialized = false
    private fun createStopDisposables(): CompositeDisposable {
        return CompositeDisposable()
    }

    private fun createDestroyDisposables(): CompositeDisposable {
        return CompositeDisposable()
    }

    private fun createModel(): F_2 {
        // The model is also registered with this activity's lifecycle.
        return J_2.b(this).a(modelClass).also {
            lifecycle.a(it as k_2)
        }
    }

    protected open fun bindModel(model: F_2) {
        (model as BaseViewModel).eventSubject.subscribeInMain {
            processState(it)
        }
    }

    private fun processState(state: ErrorStateViewModel) {
        handlingState = true
        state.handleError()
        onStateChanged(state)
        // onFirstState runs only once, after onStateChanged has handled the first state.
        if (!initialized) onFirstState()
        initialized = true
        handlingState = false
    }

    private var handlingState = false

    // Observes on the main thread and disposes the subscription when the activity is destroyed
    protected fun <T> Observable<T>.subscribeInMain(
        observer: (T) -> Unit
    ) =
        destroyDisposables.addIfNotNull(
            this
                .observeInMain()
                .subscribeWithCallbacks(observer)
        )

    override fun invalidateOptionsMenu() {
        // This runs before super, so the menu that the framework requests next is built from the
        // model's current entries.
        optionsMenuNotNull.cached = false
        super.invalidateOptionsMenu()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is bound before any subscription, so state handlers can use dataBinding.
        dataBinding = DataBindingUtil.setContentView(this, layoutId)
        // Subscribing before handleIntent lets events emitted while the intent is handled reach
        // processState.
        bindModel(model)
        (model as BaseViewModel).handleIntent(intent)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return optionsMenuNotNull.value.id.let {
            // An id of 0 means there is no menu. Returning false then shows none.
            if (it != 0) {
                menuInflater.inflate(it, menu)
                optionsMenuNotNull.value.prepareMenu(menu)
                true
            } else false
        }
    }

    override fun onDestroy() {
        // Subscriptions made through subscribeInMain end here.
        destroyDisposables.dispose()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        optionsMenuNotNull.value.handleSelected(item)
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        optionsMenuNotNull.value.entries.forEach { it.applyToMenu(menu) }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        stopDisposables.dispose()
        super.onStop()
    }

    protected abstract fun onStateChanged(state: ErrorStateViewModel)
    protected abstract fun onFirstState()
    protected val self: BaseViewModelActivity by selfLazy
    protected abstract val layoutId: Int
    protected abstract val modelClass: Class<out F_2>
}
