package com.fenvolia.common.viewmodel

import com.fenvolia.common.OnceDelegate
import com.fenvolia.common.addDisposable

abstract class RepositoryBaseList<TDataSourceCache : DataSource<TItem, TItems>, TDataSourceRefresher : DataSource<TItem, TItems>, TItem, TItems : ModelList<TItem>> : RepositoryBase() {
    /**
     * Errors reach observers only as ResultEvent.Failure values sent through onNext, never through
     * the subject's own error path.
     */
    private val subject: c4.c_2<ResultEvent<TItems>> = c4.c_2.M()

    val refreshFirstTime: Boolean by OnceDelegate("repository " + this::class.java.name, "refreshFirstTime")

    fun getSubject() = subject

    fun hasRefresher() = refresher != null

    fun postError(throwable: Throwable) {
        subject.emitError(throwable)
    }

    private fun c4.c_2<ResultEvent<TItems>>.emitItems(items: TItems) {
        onNext(ResultEvent.Success(items))
    }

    private fun c4.c_2<ResultEvent<TItems>>.emitError(throwable: Throwable) {
        onNext(ResultEvent.Failure(throwable))
    }

    fun refreshFromCache(): K3.a_2 = subscribeSingle(cache.get()) { subject.emitItems(it) }

    private fun refreshFrom(dataSource: DataSource<TItem, TItems>?) {
        subscribeSingle(dataSource?.get()) { refreshedItems -> replace(refreshedItems) }
    }

    fun get(forceRefresh: Boolean = false): H3.s_2<TItems> {
        val refresher = refresher
        // Without forceRefresh, whether the refresher is used depends on refreshFirstTime. With no
        // refresher, the cache is always returned.
        val shouldRefresh = forceRefresh || refreshFirstTime
        if (refresher != null && shouldRefresh) {
            // replace keeps updateRefresher false here, so fetched items are written to the cache
            // only, and the cache then re-emits them.
            return refresher.get().h { replace(it) }
        }
        return cache.get()
    }

    fun refreshItems(force: Boolean = false) {
        // With force set but no refresher, refreshFrom is passed null and no source is read.
        if (!hasRefresher() && !force) return
        refreshFrom(refresher)
    }

    fun delete(item: TItem, updateRefresher: Boolean = false) {
        listOf(item).updateDataSources(updateRefresher) { deleteItem(item) }
    }

    fun insert(items: Collection<TItem>, updateRefresher: Boolean = false) {
        items.updateDataSources(updateRefresher) { insertItems(it) }
    }

    fun replace(items: Collection<TItem>, updateRefresher: Boolean = false) {
        items.updateDataSources(updateRefresher) { replaceItems(it) }
    }

    fun update(item: TItem, updateRefresher: Boolean = false) {
        listOf(item).updateDataSources(updateRefresher) { updateItems(it) }
    }

    // Applies the change to the refresher (if asked), then to the cache, then reloads the items from the cache.
    protected fun Collection<TItem>.updateDataSources(updateRefresher: Boolean, block: DataSource<TItem, TItems>.(Collection<TItem>) -> H3.a_2?) {
        try {
            // The cache change starts only after the refresher step completes. If the refresher
            // step fails, the error is posted and the cache is left unchanged.
            subscribeCompletable(onRefresher(updateRefresher) { it.block(this) }) {
                subscribeCompletable(cache.block(this)) { refreshFromCache() }
            }
        } catch (e: Throwable) {
            subject.emitError(e)
        }
    }

    protected fun onRefresher(updateRefresher: Boolean, block: (DataSource<TItem, TItems>) -> H3.a_2?): H3.a_2 {
        // Skipping the refresher, having none, or block returning null all yield H3.a_2.c(), so
        // the caller still chains the cache step.
        if (!updateRefresher) return H3.a_2.c()
        val refresher = refresher ?: return H3.a_2.c()
        return block(refresher) ?: H3.a_2.c()
    }

    protected fun subscribeCompletable(completable: H3.a_2?, observer: () -> Unit): K3.a_2 =
        disposables.addDisposable(completable?.e({ observer() }, { subject.emitError(it) }))

    protected fun subscribeSingle(single: H3.s_2<TItems>?, observer: (TItems) -> Unit): K3.a_2 =
        disposables.addDisposable(single?.v({ observer(it) }, { subject.emitError(it) }))

    abstract val cache: TDataSourceCache

    abstract val refresher: TDataSourceRefresher?

    protected abstract fun createItems(): TItems
}
