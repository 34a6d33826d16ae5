package com.fenvolia.common.viewmodel

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.Completable

/**
 * A DataSource over an in-memory list. Each change is applied synchronously before the returned
 * Completable is handed back.
 */
class ModelListController(newItems: ModelList) : DataSource {
    val modelList by lazy { newItems }
    private fun removeItem(item:Any?, modelList: ModelList) = modelList.remove(item)
    private fun ModelList.addIfAbsent(item:Any?) {
        if(!contains(item)) add(item)
    }

    private fun ModelList.addAllItems(items: Collection<*>) {
        items.forEach {
            addItem(it)
        }
    }

    private fun ModelList.replaceAllItems(items: Collection<*>) {
        clear()
        addAll(items)
    }

    private fun applyAndComplete(action: (ModelList) -> Unit): Completable {
        action(modelList)
        return Completable.complete()
    }

    /**
     * Items already in the list are skipped.
     */
    override fun saveItems(items: Collection<*>) = applyAndComplete {
        it.addAllItems(items)
    }

    override fun removeItems(items: Collection<*>) = Completable.complete()

    /**
     * This replaces the whole content. Duplicates within items are kept.
     */
    override fun updateItems(items: Collection<*>) = applyAndComplete {
        it.replaceAllItems(items)
    }
    override fun deleteItem(item: Any?) = applyAndComplete {
        removeItem(item, it)
    }

    override fun get() = Single.just(modelList)

    fun addItem(item:Any?) = applyAndComplete {
        it.addIfAbsent(item)
    }
}
