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
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.core.Single

/**
 * reverseLayout is applied to every layout manager this screen builds.
 */
abstract class ModelListScreen(private val reverseLayout: Boolean = true) : BaseViewModelActivity() {
    private lateinit var adapter: DataBindingAdapter
    private val layoutId = LayoutIds.modelList
    private val defaultRecyclerViewId = MenuItemIds.recyclerView
    abstract val recyclerViewId: Int

    private val bottomSheetView by lazy {
        findViewById<View>(MenuItemIds.bottomSheet)
    }
    private val bottomSheetBehavior by lazy {
        BottomSheetBehavior.I(bottomSheetView)
    }
    private val swipeRefreshLayout by lazy {
        createSwipeRefreshLayout()
    }

    private val defaultColumnCount = 5
    /**
     * Uses InvalidableValueDelegate rather than lazy so applyLayoutManager can replace the
     * manager, for example after listMode changes.
     */
    private val layoutManagerForRecyclerView by InvalidableValueDelegate {
        createLayoutManager().apply {
            v1(reverseLayout)
        }
    }
    private val optionItems by lazy {
        getModel<ListController>().config
    }
    private val recyclerView by lazy { createRecyclerView() }

    abstract fun createDataSource(refresh: Boolean): Single<ModelList>
    protected abstract fun createAdapter(
        parent: ModelListScreen,
        items: ModelList,
        recycler: RecyclerView,
        optionListener: Function1<Any, Unit>
    ): DataBindingAdapter

    /**
     * Left non-private because TouchZoomListener reads it through the screen.
     */
    val scaleGestureDetector by lazy {
        ScaleGestureDetector(getSelf(), ScaleGestureListener())
    }
    abstract val columnCount : Int

    override fun bindModel(model: androidx.lifecycle.F_2) {
        super.bindModel(model)
        model.let {
            val viewModel = it as ListController
            // A loaded value rebuilds the adapter and then restores its saved scroll position. A
            // message is shown in an OK dialog.
            subscribeInMain(viewModel.loadingState) { res ->
                res.value?.let {
                    setAllItems(it)
                    val savedScrollPos = it.savedPosition
                    scrollToSavedPosition(savedScrollPos)
                }
                res.message?.let {
                    DialogRx.showOkDialog(
                        getSelf(),
                        "Message", it
                    )
                }
                when (res) {
                    is ResultEvent.SuccessEvent -> loadItems(false)
                    is ResultEvent.ErrorEvent -> loadItems(false)
                }
            }
            // On every items update the model is given the current scroll position.
            subscribeInMain(viewModel.itemsState) {
                (model as ListController).listener = currentScrollPosition
            }
            subscribeInMain(viewModel.emptyState) {
                // hasMore is passed as the refresh flag, and the resulting items are appended to
                // the model.
                createDataSource((model as ListController).hasMore).subscribeWithErrorHandler { newItems ->
                    (model as ListController).addItems(newItems)
                }
            }
            // Rebuilds the menu and the layout manager so a changed list mode takes effect.
            subscribeInMain(viewModel.errorState) {
                invalidateOptionsMenu()
                applyLayoutManager()
            }
        }
    }

    protected open fun createLayoutManager(): LinearLayoutManager {
        val mode = getModel<ListController>().getState<ListViewModelState>().listMode
        return when (mode) {
            ListMode.Grid -> GridLayoutManager(this, columnCount)
            ListMode.List -> LinearLayoutManager(getSelf())
        }

    }

    private fun createAdapter(list: ModelList) {
        // The sheet title names the tapped item, using the model's title for it.
        val optionHandler: (item: Any) -> Unit = { item ->
            showOptions(
                item,
                "Actions for ${getModel<ListController>().getTitle(item)}..."
            )
        }
        adapter = createAdapter(this, list, recyclerView, optionHandler)
        recyclerView.adapter = adapter
        applyLayoutManager()
    }

    fun showOptions(item: Any?, title: String) {

        val dialogOptions = BottomSheetDialog(this)
        val optionsLayout = layoutInflater.inflate(LayoutIds.bottomSheetOptions, null)
        optionsLayout.findViewById<TextView>(MenuItemIds.textViewTitle).text = title
        dialogOptions.setCanceledOnTouchOutside(true)
        dialogOptions.setContentView(optionsLayout)
        // Lists only the configured options whose getShouldShow predicate accepts this item.
        val rv = optionsLayout.findViewById<View>(MenuItemIds.recyclerViewOptions) as RecyclerView
        rv.layoutManager = LinearLayoutManager(getSelf())
        rv.adapter = BottomSheetAdapter(
            getSelf(),
            BottomSheetOptionList(optionItems.filter { it.getShouldShow()(item) }),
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
        it.action(item)
        dialogOptions.dismiss()
    }

    private fun scrollToSavedPosition(savedScrollPos: SavedPosition) {
        (layoutManagerForRecyclerView.value as LinearLayoutManager).v2(
            savedScrollPos.index,
            savedScrollPos.top
        )
    }

    private val currentScrollPosition: SavedPosition
        get() {
            val index: Int = (layoutManagerForRecyclerView.value as LinearLayoutManager).T1()
            // The offset is the first child's top minus the top padding. For example, top 40 with
            // padding 16 gives 24. With no children the offset is 0.
            val distFromTop: Int = recyclerView.getChildAt(0)?.let {
                val topChild: Int? = it.top
                topChild!!.toInt() - recyclerView.paddingTop
            } ?: 0
            return SavedPosition(index, distFromTop)
        }

    private fun setRefreshingState(isEmpty: Boolean) {
        // The layout may have no swipe-refresh view, in which case nothing happens.
        swipeRefreshLayout?.let {
            it.isRefreshing = isEmpty
        }
    }

    protected fun setAllItems(allItems: ModelList) {
        completableFromActionDeferred {
            createAdapter(allItems)
        }
    }

    private fun applyLayoutManager() {
        // Rebuilds the manager, then reattaches it so the recycler stops using the old one.
        layoutManagerForRecyclerView.forceNullValue(false)
        recyclerView.layoutManager = layoutManagerForRecyclerView.value as RecyclerView.LayoutManager
    }

    protected fun loadItems(isEmpty: Boolean): Disposable {
        return completableFromActionDeferred { setRefreshingState(isEmpty) }
    }

    private fun createRecyclerView(): RecyclerView {
        // The first access attaches the layout manager and routes touches through the zoom
        // listener.
        return findViewById<RecyclerView>(recyclerViewId).also {
            it.layoutManager = layoutManagerForRecyclerView.value as RecyclerView.LayoutManager
            it.setOnTouchListener(
                TouchZoomListener(
                    this
                )
            )
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pull-to-refresh is enabled only while the model reports refreshing, and only if the
        // layout has the view.
        swipeRefreshLayout?.let { swipeRefreshLayout ->
            if (getModel<ListController>().isRefreshing) {
                swipeRefreshLayout.isEnabled = true
                swipeRefreshLayout.setOnRefreshListener {
                    getModel<ListController>().refresh()
                }
            } else
                swipeRefreshLayout.isEnabled = false
        }
        // The startup info is gated by a per-class pref key.
        if (getModel<ListController>().isEmpty) {
            runWithPrefControl(infoShownKey) {
                showInfoOnStart()
            }
        }
        if (getModel<ListController>().isFull) {
            recyclerView.h(
                androidx.recyclerview.widget.d_2(
                    recyclerView.context,
                    (layoutManagerForRecyclerView.value as LinearLayoutManager).j2()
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
            if (showInfoNotification)
                // Only the startup dialog carries the reminder. That reminder has its own pref
                // key.
                setOnDismissListener {
                    Util.runWithPrefKey(
                        getSelf(),
                        "reminduserthathecancheckdialoginfoadatotedr"
                    ) {
                        showInfoOnDismiss()
                    }
                }
        }.show()
    }

    open fun getActivityForInfo(): Any = this
    private fun showInfoOnDismiss() {
        MessageDialog.show(
            getSelf(),
            "Info Always Available",
            "You can always click the (i) icon on the top right over there to find out more about this screen.\n\nJust FYI ;)"
        )
    }

    /**
     * Includes the class name so each screen tracks its startup info separately.
     */
    private val infoShownKey
        get() = "showinfoonstartr${this.javaClass.name}"

    private fun createSwipeRefreshLayout(): SwipeRefreshLayout? {
        return findViewById(MenuItemIds.swipeRefreshLayout)
    }

    class TouchZoomListener(private val screen: ModelListScreen) : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent): Boolean {
            // Single-finger touches return false so scrolling and taps pass through. Only
            // multi-touch reaches the scale detector.
            if (event.pointerCount < 2) return false
            return screen.scaleGestureDetector.onTouchEvent(event)
        }

    }

    private inner class ScaleGestureListener :
        ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Each step's raw scale factor is stored on the model as progress.
            getModel<ListController>().progress = detector.scaleFactor
            return true
        }
    }

}
