/*
 * Builds a list-screen view model on top of ModelBaseImpl. It wires three options-menu entries and
 * one bottom-sheet option to handlers, and it exposes several PublishSubjects through the
 * ListController getters. User actions leave this class in two ways: as emissions on those
 * subjects, or as calls into the repository (refreshItems, replace, update, refreshFromCache).
 * Errors from subscribeToSource go back through repository.postError. The shared state object from
 * the base class holds listMode, savedPosition and currentScale, and the handlers here change it
 * directly.
 */
package com.fenvolia.common.viewmodel

import android.app.Application
import android.view.MenuItem
import app.rx.observeOnMainThread
import com.fenvolia.common.IconIds
import com.fenvolia.common.MenuItemIds
import com.fenvolia.common.MenuResources
import com.fenvolia.common.ResourceIds
import com.fenvolia.common.getDrawableCompat as getDrawable
import com.fenvolia.common.plus
import com.fenvolia.common8.activity.MenuEntry
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlin.math.max
import kotlin.math.min

abstract class ModelBaseAdapterImpl<TDataSourceCache : DataSource<TItem, TItems>, TDataSourceRefresher : DataSource<TItem, TItems>, TRepository : RepositoryBaseList<out TDataSourceCache, out TDataSourceRefresher, TItem, TItems>, TItems : ModelList<TItem>, TItem, TViewState : ListViewModelState>(
    app: Application
) :
    ModelBaseImpl<TRepository, TViewState>(app), ListController {
    /**
     * This is the click handler of the select entry. It emits false on hideSubjectState and does
     * not use the MenuItem.
     */
    private fun clearSelectionMode(item: MenuItem?) {
        hideSubjectState.onNext(false)
    }

    private fun updateSelectMenuItem(item: MenuItem?) {
        if (item == null) return
        if (isSelectionMode) {
            item.isVisible = true
            item.setIcon(IconIds.select)
            item.isEnabled = true
        } else {
            item.isVisible = false
        }
    }

    /**
     * Moves to the next ListMode and wraps around at the end. With two values, ordinal 1 gives (1
     * + 1) rem 2 = 0. The new mode is then pushed on the subject returned by getErrorState.
     */
    private fun toggleListMode(item: MenuItem?) {
        val listMode = state.listMode
        state.listMode =
            ListMode.values()[(listMode.ordinal + 1).rem(ListMode.values().size)]
        getErrorState().onNext(state.listMode)
    }

    private fun updateListModeIcon(item: MenuItem?) {
        item ?: return
        val drawable = when (state.listMode) {
            ListMode.Grid -> getDrawable(IconIds.grid)
            ListMode.List -> getDrawable(IconIds.list)
        }
        item.setIcon(drawable)
    }

    private fun onRefreshClicked(item: MenuItem?) {
        requestRefresh()
    }

    /**
     * Shows the iconRes icon only while isFilterEnabled is true, and hides the item otherwise. The
     * click handler paired with this entry is onRefreshClicked.
     */
    private fun updateFilterMenuItem(item: MenuItem?) {
        if (item == null) return
        if (isFilterEnabled) {
            item.setIcon(iconRes)
            item.isEnabled = isFilterEnabled
        } else {
            item.isVisible = false
        }
    }

    private fun onError(e: Throwable) {
        repository.postError(e)
    }

    /**
     * Observes source on the main thread and hands each success value to observer. Failures go
     * through onError to repository.postError. The imported plus operator combines the
     * subscription with disposables.
     */
    protected fun <T : Any> subscribeToSource(
        source: Single<T>?,
        observer: (T) -> Unit
    ): CompositeDisposable =
        disposables +
                source?.observeOnMainThread()
                    ?.subscribe(
                        {
                            observer(it)
                        },
                        ::onError
                    )

    /**
     * The item's name, as the options sheet titles it.
     */
    abstract fun getItemName(item: TItem): String

    /**
     * The cast is unchecked, so a value of the wrong type only fails once getItemName uses it.
     */
    override fun getTitle(item: Any?) = getItemName(item as TItem)

    override fun getConfig(): BottomSheetOptions = ListBuilder.build(this)

    /**
     * Appends one option. Its action passes the chosen value to selectItem, and it is shown only
     * while isItemSelectable is true.
     */
    override fun setConfig(options: BottomSheetOptions) {
        options +=
            BottomSheetOption(IconIds.option, ResourceIds.sortBy, actionToPerform = {
                selectItem(it)
            }, shouldShow = {
                isItemSelectable
            })
    }

    /**
     * Emits true on refreshState, the subject that getEmptyState returns. The filter menu entry
     * also ends up here.
     */
    open fun requestRefresh() {
        getEmptyState().onNext(true)
    }

    private var isRefreshing = false

    override fun isEmpty(): Boolean {
        return isRefreshing
    }

    override fun setListener(savedPosition: SavedPosition) {
        state.savedPosition = savedPosition
    }

    /**
     * The items subject is rebound before the repository is asked to reload.
     */
    override fun refresh() {
        resetBindings()
        repository.refreshItems()
    }

    override fun addItems(items: Collection<*>) {
        repository.replace(items as Collection<TItem>)
    }

    private val layoutId = MenuResources.options_menu
    override val optionsMenuId: Int
        get() = layoutId

    open fun selectItem(o: Any?) {
        repository.update(o as TItem)
    }

    open val isFilterEnabled: Boolean
        get() = filterEnabled

    private val filterEnabled = true
    private val selectable: Boolean = true
    open val iconRes: Int = IconIds.filter

    private var refreshEnabled = false
    override fun isFull() = refreshEnabled
    private val loadingEnabled = true
    private val refreshState = BaseViewModel.createEventSubject<Any>()
    override fun getEmptyState(): PublishSubject<Any> = refreshState
    override fun getLoadingState(): Observable<Any> = repository.getSubject() as Observable<Any>
    private val modeState = PublishSubject.create<Any>()
    override fun getErrorState(): PublishSubject<Any> = modeState
    private val retryState = BaseViewModel.createEventSubject<Any>()
    override fun getItemsState(): PublishSubject<Any> = retryState

    override fun onPause() {
        resetBindings()
    }

    override fun onResume() {
        repository.refreshFromCache()
    }

    /**
     * Scales by multiplying, then clamps. For example, 4 × 1.5 = 6 becomes 5, and 0.2 × 0.25 =
     * 0.05 becomes 0.1. onZoomChanged receives the clamped value.
     */
    override fun setProgress(progress: Float) {
        state.currentScale = state.currentScale * progress
        // keep the zoom scale between 0.1 and 5
        state.currentScale = max(.1f, min(state.currentScale, 5f))
        onZoomChanged(state.currentScale)
    }

    open protected fun onZoomChanged(currentScale: Float) {}
    override fun isRefreshing(): Boolean {
        return repository.isRefreshing
    }

    private val hideState = BaseViewModel.createEventSubject<Any>()
    open val hideSubjectState: PublishSubject<Any>
        get() = hideState
    open val isItemSelectable: Boolean
        get() = selectable
    private var selectionMode = false
    open val isSelectionMode: Boolean
        get() = selectionMode

    override fun hasMore(): Boolean {
        return loadingEnabled
    }

    /**
     * Passes the items subject to bindTo, which delegates to ViewModelHelper. Both refresh and
     * onPause call this.
     */
    private fun resetBindings() {
        bindTo(getItemsState())
    }

    /**
     * The base entries are added first, then these three. Each entry pairs a menu id with a click
     * handler and an icon or visibility updater.
     */
    override fun addOptionsMenuItems(options: ArrayList<MenuEntry>) {
        super.addOptionsMenuItems(options)
        options.addAll(
            arrayOf(
                MenuEntry(MenuItemIds.listMode, ::toggleListMode, ::updateListModeIcon),
                MenuEntry(MenuItemIds.filter, ::onRefreshClicked, ::updateFilterMenuItem),
                MenuEntry(MenuItemIds.select, ::clearSelectionMode, ::updateSelectMenuItem)
            )
        )
    }

    /**
     * The base call disposes disposables before the repository is disposed.
     */
    override fun onCleared() {
        super.onCleared()
        repository.dispose2()
    }
}
