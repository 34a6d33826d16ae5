/*
 * Base RecyclerView adapter that shows items from a list, with the row view, view holder and data
 * filling supplied by subclasses. onCreateViewHolder builds the view first, then wraps it in a
 * holder and attaches a click listener. onBindViewHolder later looks up the item by position and
 * hands it to populateItem. A click passes the holder's current item to the optional callback.
 */
package com.fenvolia.common.viewmodel

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class AdapterBase<TItem, TViewHolder : RecyclerView.ViewHolder>(
    val context: Activity,
    private val items: ArrayList<TItem>,
    val recyclerView: RecyclerView,
    private val callbackItemSelected: ((TItem) -> Unit)?
) : RecyclerView.Adapter<TViewHolder>() {
    private val viewHolders = ArrayList<TViewHolder>()

    /**
     * A position at or past the end of the list yields null instead of throwing, so binding or
     * clicking a stale row does nothing.
     */
    protected fun getItem(position: Int): TItem? {
        if (items.size > position) return items[position]
        return null
    }

    override fun getItemCount() = items.size

    fun getSelectedItem(viewHolder: RecyclerView.ViewHolder): TItem? {
        val adapterPosition = viewHolder.adapterPosition
        // adapterPosition is negative when the holder is no longer tied to a row, for example
        // while it is being removed.
        if (adapterPosition < 0) return null
        return getItem(adapterPosition)
    }

    override fun onBindViewHolder(holder: TViewHolder, position: Int) {
        val item = getItem(position) ?: return
        populateItem(holder, item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TViewHolder {
        val layoutInflater = context.layoutInflater
        val view = createViewForViewHolder(layoutInflater)
        val newViewHolder = getNewViewHolder(view)
        viewHolders.add(newViewHolder)
        // The position is looked up at click time rather than captured here, so a reused holder
        // reports the item it shows now.
        view.setOnClickListener {
            val callback = callbackItemSelected ?: return@setOnClickListener
            val selectedItem = getSelectedItem(newViewHolder) ?: return@setOnClickListener
            callback(selectedItem)
        }
        return newViewHolder
    }

    protected abstract fun createViewForViewHolder(inflater: LayoutInflater): View

    protected abstract val itemLayout: Int

    protected abstract fun getNewViewHolder(view: View): TViewHolder

    protected abstract fun populateItem(holder: TViewHolder, item: TItem)
}
