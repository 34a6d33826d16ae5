/*
 * Base activity for a list screen whose view model is a ListController. Binding subscribes to the
 * model's loading, items, empty and error streams, which rebuild the adapter, report the scroll
 * position, pull more items and replace the layout manager. Grid or list mode comes from the
 * model's state, and the layout manager is cached in a delegate that applyLayoutManager clears
 * before reading it again. Tapping an item opens a bottom sheet of the model's config options,
 * filtered for that item. Two-finger touches feed a scale detector whose factor goes to the
 * model's setProgress.
 */
package com.fenvolia.common.viewmodel

import android.os.Bundle
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.rx.completableFromActionDeferred
import app.rx.subscribeWithErrorHandler

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.fenvolia.common.runWithPrefControl
import com.fenvolia.common.InvalidableValueDelegate
import com.fenvolia.common.LayoutIds
import com.fenvolia.common.MenuItemIds
import com.fenvolia.common.Util
import com.fenvolia.reactive.rx.util.DialogRx

import dialogs.InfoDialog
import dialogs.MessageDialog
import io.reactivex.disposables.Disposable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.Single
import androidx.lifecycle.ViewModel

/**
 * reverseLayout defaults to true and is copied onto every layout manager that createLayoutManager
 * builds.
 */
abstract class ModelListScreen<TModel : ViewModel, TItems : ModelList<TItem>, TItem, TState : ListViewModelState>(private val reverseLayout: Boolean = true) : BaseViewModelActivity() {
    /**
     * Assigned only in createAdapter, so it is replaced on each rebuild.
     */
    private lateinit var adapter: AdapterViewBinding<*, TItem>
    override val layoutId = LayoutIds.modelList
    private val defaultRecyclerViewId = MenuItemIds.recyclerView
    /**
     * Read once, because recyclerView is lazy; an override must return the id before that first
     * read.
     */
    open val recyclerViewId get() = defaultRecyclerViewId
    /**
     * Casts on every access; a model that is not a ListController throws ClassCastException.
     */
    private val listController get() = getModel() as ListController
    protected abstract val titleResource: Int

    private val bottomSheetView by lazy {
        findViewById<View>(MenuItemIds.bottomSheet)
    }
    private val bottomSheetBehavior by lazy {
        BottomSheetBehavior.from(bottomSheetView)
    }
    /**
     * Nullable: a layout without this id gives null, and each caller uses ?.let, so swipe handling
     * is then skipped.
     */
    private val swipeRefreshLayout by lazy {
        createSwipeRefreshLayout()
    }

    private val defaultColumnCount = 5
    private val layoutManagerForRecyclerView by InvalidableValueDelegate {
        // Inside apply, reverseLayout is the manager's own property; the qualified this supplies
        // the screen's constructor flag.
        createLayoutManager().apply {
            reverseLayout = this@ModelListScreen.reverseLayout
        }
    }
    /**
     * Lazy, so config is read once; later changes to it are not shown in the sheet.
     */
    private val optionItems by lazy {
        listController.config
    }
    /**
     * The first read finds the view and installs the layout manager and the zoom touch listener.
     */
    private val recyclerView by lazy { createRecyclerView() }

    /**
     * Where a refresh that the model asks for takes its items from. A screen whose items live in
     * its model has no other source: nothing comes.
     */
    open fun createDataSource(refresh: Boolean): Single<ModelList<*>> = Single.never()
    /**
     * actionOnClick is the handler from createAdapter that opens the option sheet for the clicked
     * item.
     */
    protected abstract fun buildAdapter(
        activity: ModelListScreen<*, *, *, *>,
        items: TItems,
        recyclerView: RecyclerView,
        actionOnClick: (TItem) -> Unit
    ): AdapterViewBinding<*, TItem>

    // The typed model: its JVM name keeps it apart from the model property's getter.
    @Suppress("UNCHECKED_CAST")
    @JvmName("getTypedModel")
    fun getModel() = model as TModel

    fun getActivity(): android.app.Activity = self

    fun getBinding() = dataBinding

    /**
     * Runs once the layout is set and the model bound.
     */
    protected abstract fun initViews()

    /**
     * Called from bindModel after super.bindModel and before any stream is subscribed; does
     * nothing by default.
     */
    protected open fun setupModel(model: TModel) {}

    protected abstract fun renderState(state: TState)

    @Suppress("UNCHECKED_CAST")
    override fun onStateChanged(state: ErrorStateViewModel) = renderState(state as TState)

    override fun onFirstState() {}

    /**
     * New images for the list, from the pickers: files only when urisOnly.
     */
    abstract fun browseForImages(urisOnly: Boolean): Single<TItems>

    val scaleGestureDetector by lazy {
        ScaleGestureDetector(self, ScaleGestureListener())
    }
    /**
     * Used as the span count of the GridLayoutManager in grid mode.
     */
    abstract fun getColumnCount(): Int

    @Suppress("UNCHECKED_CAST")
    override fun bindModel(model: ViewModel) {
        super.bindModel(model)
        setupModel(model as TModel)
        model.let {
            val viewModel = it as ListController
            (viewModel.loadingState as Observable<ResultEvent<TItems>>).subscribeInMain { res ->
                res.data?.let {
                    setAllItems(it)
                    val savedScrollPos = it.savedPosition
                    scrollToSavedPosition(savedScrollPos)
                }
                res.message?.let {
                    DialogRx.showOkDialog(
                        self,
                        "Message", it
                    )
                }
                // Success and Failure both call loadItems(false), which clears the refresh
                // spinner; any other event leaves it as it is.
                when (res) {
                    is ResultEvent.Success -> loadItems(false)
                    is ResultEvent.Failure -> loadItems(false)
                }
            }
            (viewModel.itemsState as Observable<Any>).subscribeInMain {
                (model as ListController).setListener(currentScrollPosition)
            }
            (viewModel.emptyState as Observable<Any>).subscribeInMain {
                // hasMore() is passed as the refresh flag. The default createDataSource is
                // Single.never, so addItems runs only when a subclass overrides it.
                createDataSource((model as ListController).hasMore()).subscribeWithErrorHandler { newItems ->
                    (model as ListController).addItems(newItems)
                }
            }
            (viewModel.errorState as Observable<Any>).subscribeInMain {
                // An error emission rebuilds the options menu and installs a freshly built layout
                // manager.
                invalidateOptionsMenu()
                applyLayoutManager()
            }
        }
    }

    protected open fun createLayoutManager(): LinearLayoutManager {
        val mode = (listController.state as ListViewModelState).listMode
        // Exhaustive over ListMode: Grid with getColumnCount() of 3 gives three columns, and List
        // gives a vertical list.
        return when (mode) {
            ListMode.Grid -> GridLayoutManager(this, getColumnCount())
            ListMode.List -> LinearLayoutManager(self)
        }

    }

    private fun createAdapter(list: TItems) {
        // The title uses the model's name for the item: an item titled "Cat" gives "Actions for
        // Cat...".
        val optionHandler: (item: TItem) -> Unit = { item ->
            showOptions(
                item,
                "Actions for ${listController.getTitle(item)}..."
            )
        }
        adapter = buildAdapter(this, list, recyclerView, optionHandler)
        recyclerView.adapter = adapter
        // Runs on every rebuild, so the list mode in force at that moment is picked up.
        applyLayoutManager()
    }

    /**
     * Builds a new dialog on each call and lists only the config options whose shouldShow accepts
     * this item.
     */
    fun showOptions(item: Any?, title: String) {

        val dialogOptions = BottomSheetDialog(this)
        val optionsLayout = layoutInflater.inflate(LayoutIds.bottomSheetOptions, null)
        optionsLayout.findViewById<TextView>(MenuItemIds.textViewTitle).text = title
        dialogOptions.setCanceledOnTouchOutside(true)
        dialogOptions.setContentView(optionsLayout)
        val rv = optionsLayout.findViewById<View>(MenuItemIds.recyclerViewOptions) as RecyclerView
        rv.layoutManager = LinearLayoutManager(self)
        rv.adapter = AdapterBottomSheetOptions(
            self,
            BottomSheetOptions(optionItems.filter { it.shouldShow(item) }),
            rv
        ) {
            selectOption(item, dialogOptions, it)
        }
        dialogOptions.show()
    }

    private fun selectOption(
        item: Any?,
        dialogOptions: BottomSheetDialog,
        it: BottomSheetOption
    ) {
        // The action runs before the sheet is dismissed.
        it.actionToPerform(item)
        dialogOptions.dismiss()
    }

    private fun scrollToSavedPosition(savedScrollPos: SavedPosition) {
        (layoutManagerForRecyclerView.value as LinearLayoutManager).scrollToPositionWithOffset(
            savedScrollPos.index,
            savedScrollPos.top
        )
    }

    private val currentScrollPosition: SavedPosition
        get() {
            // The first visible index plus the first child's top minus the top padding: top 40
            // with padding 16 gives offset 24. With no children the offset is 0.
            val index: Int = (layoutManagerForRecyclerView.value as LinearLayoutManager).findFirstVisibleItemPosition()
            val distFromTop: Int = recyclerView.getChildAt(0)?.let {
                val topChild: Int? = it.top
                topChild!!.toInt() - recyclerView.paddingTop
            } ?: 0
            return SavedPosition(index, distFromTop)
        }

    private fun setRefreshingState(isEmpty: Boolean) {
        swipeRefreshLayout?.let {
            // true shows the spinner; when the layout has no refresh view nothing happens.
            it.isRefreshing = isEmpty
        }
    }

    protected fun setAllItems(allItems: TItems) {
        completableFromActionDeferred {
            createAdapter(allItems)
        }
    }

    private fun applyLayoutManager() {
        // Clears the cached manager before value is read, so the new one follows the current
        // listMode.
        layoutManagerForRecyclerView.forceNullValue(false)
        recyclerView.layoutManager = layoutManagerForRecyclerView.value as RecyclerView.LayoutManager
    }

    protected fun loadItems(isEmpty: Boolean): Disposable {
        return completableFromActionDeferred { setRefreshingState(isEmpty) }
    }

    private fun createRecyclerView(): RecyclerView {
        return findViewById<RecyclerView>(recyclerViewId).also {
            it.layoutManager = layoutManagerForRecyclerView.value as RecyclerView.LayoutManager
            // Sends multi-touch events to the scale detector; single touches return false, so the
            // RecyclerView still scrolls.
            it.setOnTouchListener(
                TouchZoomListener(
                    this
                )
            )
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Order matters: the title and initViews come before the swipe, info and divider setup
        // that read the model.
        super.onCreate(savedInstanceState)
        setTitle(titleResource)
        initViews()
        swipeRefreshLayout?.let { swipeRefreshLayout ->
            if (listController.isRefreshing) {
                swipeRefreshLayout.isEnabled = true
                swipeRefreshLayout.setOnRefreshListener {
                    listController.refresh()
                }
            } else
                swipeRefreshLayout.isEnabled = false
        }
        if (listController.isEmpty) {
            // The key contains the concrete class name, so each screen subclass has its own flag.
            runWithPrefControl(infoShownKey) {
                showInfoOnStart()
            }
        }
        if (listController.isFull) {
            // The divider takes the orientation of the layout manager current at creation.
            recyclerView.addItemDecoration(
                androidx.recyclerview.widget.DividerItemDecoration(
                    recyclerView.context,
                    (layoutManagerForRecyclerView.value as LinearLayoutManager).orientation
                )
            )
        }
    }

    private fun showInfoOnStart() {
        showInfoDialog(true)
    }

    private fun showInfoDialog(showInfoNotification: Boolean) {
        InfoDialog(
            this,
            "About this Screen",
            null,
            getActivityForInfo()
        ).apply {
            // The follow-up note runs through a fixed key shared by all screens, not the per-class
            // one.
            if (showInfoNotification)
                setOnDismissListener {
                    Util.runWithPrefKey(
                        self,
                        "reminduserthathecancheckdialoginfoadatotedr"
                    ) {
                        showInfoOnDismiss()
                    }
                }
        }.show()
    }

    /**
     * The object handed to InfoDialog; subclasses may supply another.
     */
    open fun getActivityForInfo(): Any = this
    private fun showInfoOnDismiss() {
        MessageDialog.show(
            self,
            "Info Always Available",
            "You can always click the (i) icon on the top right over there to find out more about this screen.\n\nJust FYI ;)"
        )
    }

    private val infoShownKey
        get() = "showinfoonstartr${this.javaClass.name}"

    private fun createSwipeRefreshLayout(): SwipeRefreshLayout? {
        return findViewById(MenuItemIds.swipeRefreshLayout)
    }

    /**
     * A nested, not inner, class, so it reaches the detector through the screen it is given.
     */
    class TouchZoomListener(private val screen: ModelListScreen<*, *, *, *>) : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent): Boolean {
            if (event.pointerCount < 2) return false
            return screen.scaleGestureDetector.onTouchEvent(event)
        }

    }

    /**
     * Inner, so it can use listController. Returning true makes each scaleFactor relative to the
     * previous event rather than accumulated.
     */
    private inner class ScaleGestureListener :
        ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            listController.setProgress(detector.scaleFactor)
            return true
        }
    }

}
