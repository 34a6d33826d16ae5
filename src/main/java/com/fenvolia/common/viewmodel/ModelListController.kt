package com.fenvolia.common.viewmodel

/**
 * A DataSource over an in-memory list. Each change is applied synchronously before the returned
 * H3.a_2 is handed back.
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

    private fun applyAndComplete(action: (ModelList) -> Unit): H3.a_2 {
        action(modelList)
        return H3.a_2.c()
    }

    /**
     * Items already in the list are skipped.
     */
    override fun saveItems(items: Collection<*>) = applyAndComplete {
        it.addAllItems(items)
    }

    override fun removeItems(items: Collection<*>) = H3.a_2.c()

    /**
     * This replaces the whole content. Duplicates within items are kept.
     */
    override fun updateItems(items: Collection<*>) = applyAndComplete {
        it.replaceAllItems(items)
    }
    override fun deleteItem(item: Any?) = applyAndComplete {
        removeItem(item, it)
    }

    override fun get() = a4.a_2.a(modelList)

    fun addItem(item:Any?) = applyAndComplete {
        it.addIfAbsent(item)
    }
}
