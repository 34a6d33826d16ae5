/*
 * Adapter base for rows built with data binding. createViewForViewHolder inflates itemLayout and
 * stores the binding in the root view's tag, and the ViewHolder reads it back from there. That
 * only works because AdapterBase.onCreateViewHolder creates the view before it calls
 * getNewViewHolder. Subclasses only fill a binding from an item.
 */
package com.fenvolia.common.viewmodel

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView

abstract class AdapterViewBinding<TDataBinding : ViewDataBinding, TItem>(
    context: Activity,
    val model: ViewModel,
    items: ModelList<TItem>,
    recyclerView: RecyclerView,
    callbackItemSelected: ((TItem) -> Unit)?
) : AdapterBase<TItem, AdapterViewBinding<TDataBinding, TItem>.ViewHolder>(context, items, recyclerView, callbackItemSelected) {

    override fun createViewForViewHolder(inflater: LayoutInflater): View {
        // The RecyclerView is passed as the parent so the layout's root gets its layout params,
        // and attachToParent is false because RecyclerView adds the view itself.
        val binding = DataBindingUtil.inflate<TDataBinding>(inflater, itemLayout, recyclerView, false)
        val view = binding.root
        // The binding is kept on the view so the view holder can pick it up
        view.tag = binding
        return view
    }

    override fun getNewViewHolder(view: View) = ViewHolder(view)

    override fun populateItem(holder: ViewHolder, item: TItem) {
        populateBinding(holder.binding, item)
    }

    protected fun onBindingCreated(binding: TDataBinding) {
    }

    protected abstract fun populateBinding(binding: TDataBinding, item: TItem)

    /**
     * Inner, so its init can call the adapter's onBindingCreated once per created holder.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // The cast relies on the tag set in createViewForViewHolder, and a view built any other
        // way throws ClassCastException here.
        @Suppress("UNCHECKED_CAST")
        val binding = itemView.tag as TDataBinding

        init {
            onBindingCreated(binding)
        }
    }
}
