/*
 * Keeps a list from a cache data source and an optional refresher, and publishes each loaded list
 * or failure as a ResultEvent on a BehaviorSubject, which replays the latest event to new
 * subscribers. Each write goes to the refresher first when asked and one exists, then to the
 * cache, and then the cache is read back and emitted. A read either fetches from the refresher and
 * writes the result through replace, or reads the cache. Every subscription joins the inherited
 * disposables, and errors are emitted as Failure events rather than thrown to the caller.
 */
package com.fenvolia.common.viewmodel

import com.fenvolia.common.OnceDelegate
import com.fenvolia.common.addDisposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.Completable

abstract class RepositoryBaseList<TDataSourceCache : DataSource<TItem, TItems>, TDataSourceRefresher : DataSource<TItem, TItems>, TItem, TItems : ModelList<TItem>> : RepositoryBase() {
    private val subject: BehaviorSubject<ResultEvent<TItems>> = BehaviorSubject.create()

    val refreshFirstTime: Boolean by OnceDelegate("repository " + this::class.java.name, "refreshFirstTime")

    fun getSubject() = subject

    fun hasRefresher() = refresher != null

    /**
     * True while items are read from the refresher.
     */
    var isRefreshing = false
        private set

    /**
     * The list an in-memory cache starts from.
     */
    fun getMemoryCacheArgs(): TItems = createList()

    fun postError(throwable: Throwable) {
        subject.emitError(throwable)
    }

    private fun BehaviorSubject<ResultEvent<TItems>>.emitItems(items: TItems) {
        onNext(ResultEvent.Success(items))
    }

    private fun BehaviorSubject<ResultEvent<TItems>>.emitError(throwable: Throwable) {
        onNext(ResultEvent.Failure(throwable))
    }

    /**
     * Reads the whole cache and emits it as Success, and the returned value is the disposables
     * container.
     */
    fun refreshFromCache(): CompositeDisposable = subscribeSingle(cache.get()) { subject.emitItems(it) }

    private fun refreshFrom(dataSource: DataSource<TItem, TItems>?) {
        // doFinally clears the flag on success, error or disposal. With a null source nothing is
        // subscribed and the flag stays false.
        isRefreshing = dataSource != null
        // The refreshed items go through replace, so they land in the cache only, not back in the
        // refresher, and are then emitted from the cache.
        subscribeSingle(dataSource?.get()?.doFinally { isRefreshing = false }) { refreshedItems -> replace(refreshedItems) }
    }

    fun get(forceRefresh: Boolean = false): Single<TItems> {
        val refresher = refresher
        // Example: forceRefresh false but refreshFirstTime true, with a refresher present, takes
        // the refresher path, while with no refresher the cache is read whatever the flags.
        val shouldRefresh = forceRefresh || refreshFirstTime
        if (refresher != null && shouldRefresh) {
            // replace runs as a side effect, so the caller gets the refresher's list directly,
            // while subscribers see it only after the cache write finishes.
            return refresher.get().doOnSuccess { replace(it) }
        }
        return cache.get()
    }

    fun refreshItems(force: Boolean = false) {
        // With force true and no refresher, refreshFrom(null) subscribes nothing and leaves
        // isRefreshing false.
        if (!hasRefresher() && !force) return
        refreshFrom(refresher)
    }

    fun delete(item: TItem, updateRefresher: Boolean = false) {
        // Single-item changes are wrapped in a one-element list so they share the same
        // refresher-then-cache path.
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
    protected fun Collection<TItem>.updateDataSources(updateRefresher: Boolean, block: DataSource<TItem, TItems>.(Collection<TItem>) -> Completable?) {
        try {
            // The cache step runs only after the refresher step completes, so a refresher error is
            // emitted and the cache is left as it was.
            subscribeCompletable(onRefresher(updateRefresher) { it.block(this) }) {
                // If the cache block returns null, nothing is subscribed and refreshFromCache
                // never runs.
                subscribeCompletable(cache.block(this)) { refreshFromCache() }
            }
        } catch (e: Throwable) {
            // Only exceptions thrown while building the Completables land here, because
            // asynchronous errors reach the subject through the subscribe error handlers.
            subject.emitError(e)
        }
    }

    protected fun onRefresher(updateRefresher: Boolean, block: (DataSource<TItem, TItems>) -> Completable?): Completable {
        // Skipping the refresher, having none, or block returning null all yield Completable.complete(), so
        // the caller still chains the cache step.
        if (!updateRefresher) return Completable.complete()
        val refresher = refresher ?: return Completable.complete()
        return block(refresher) ?: Completable.complete()
    }

    /**
     * Completion calls observer, and an error is emitted as Failure instead of reaching observer.
     */
    protected fun subscribeCompletable(completable: Completable?, observer: () -> Unit): CompositeDisposable =
        disposables.addDisposable(completable?.subscribe({ observer() }, { subject.emitError(it) }))

    /**
     * Success passes the list to observer, and an error is emitted as Failure.
     */
    protected fun subscribeSingle(single: Single<TItems>?, observer: (TItems) -> Unit): CompositeDisposable =
        disposables.addDisposable(single?.subscribe({ observer(it) }, { subject.emitError(it) }))

    abstract val cache: TDataSourceCache

    abstract val refresher: TDataSourceRefresher?

    protected abstract fun createList(): TItems
}
