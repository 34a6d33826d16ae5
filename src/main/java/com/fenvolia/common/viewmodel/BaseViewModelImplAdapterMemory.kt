/*
 * Narrows the cache base: the repository's first source must be a ModelListController, and the
 * cache slot becomes a plain DataSource. It adds no members.
 */
package com.fenvolia.common.viewmodel

import android.app.Application

abstract class BaseViewModelImplAdapterMemory<TRepository : RepositoryBaseList<out ModelListController<TItem, TItems>, out DataSource<TItem, TItems>, TItem, TItems>, TItems : ModelList<TItem>, TItem : Any, TViewState : ListViewModelState>(
    app: Application,
) :
    BaseViewModelImplAdapterCache<DataSource<TItem, TItems>, TRepository, TItems, TItem, TViewState>(app), ListController {
}
