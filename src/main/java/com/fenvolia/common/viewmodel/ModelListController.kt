package com.fenvolia.common.viewmodel

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.Completable

/**
 * A DataSource over an in-memory list. Each change is applied synchronously before the returned
 * Completable is handed back.
 */
class ModelListController<TItem, TItems : ModelList<TItem>>(newItems: TItems) : DataSource<TItem, TItems> {
    val modelList by lazy { newItems }
    private fun removeItem(item:TItem, modelList: TItems) = modelList.remove(item)
    private fun TItems.addIfAbsent(item:TItem) {
        if(!contains(item)) add(item)
    }

    private fun TItems.addAllItems(items: Collection<TItem>) {
        items.forEach {
            addItem(it)
        }
    }

    private fun TItems.replaceAllItems(items: Collection<TItem>) {
        clear()
        addAll(items)
    }

    private fun applyAndComplete(action: (TItems) -> Unit): Completable {
        action(modelList)
        return Completable.complete()
    }

    /**
     * Items already in the list are skipped.
     */
    override fun insertItems(items: Collection<TItem>) = applyAndComplete {
        it.addAllItems(items)
    }

    /**
     * The items are the list's own, changed in place, so there is nothing to write.
     */
    override fun updateItems(items: Collection<TItem>) = Completable.complete()

    /**
     * This replaces the whole content. Duplicates within items are kept.
     */
    override fun replaceItems(items: Collection<TItem>) = applyAndComplete {
        it.replaceAllItems(items)
    }
    override fun deleteItem(item: TItem) = applyAndComplete {
        removeItem(item, it)
    }

    override fun get() = Single.just(modelList)

    fun addItem(item:TItem) = applyAndComplete {
        it.addIfAbsent(item)
    }
}
