/*
 * Abstract list view-model base that fills both of ModelBaseAdapterImpl's source slots with plain
 * DataSource types, while the repository's first source may be the narrower cache type. It also
 * takes on ListController.
 */
package com.fenvolia.common.viewmodel

import android.app.Application

abstract class BaseViewModelImplAdapterCache<TDataSourceCache : DataSource<TItem, TItems>, TRepository : RepositoryBaseList<out TDataSourceCache, out DataSource<TItem, TItems>, TItem, TItems>, TItems : ModelList<TItem>, TItem : Any, TViewState : ListViewModelState>(
    app: Application,
) :
    ModelBaseAdapterImpl<DataSource<TItem, TItems>, DataSource<TItem, TItems>, TRepository, TItems, TItem, TViewState>(app), ListController
