package com.fenvolia.common.viewmodel

import android.app.Application

/**
 * Both source slots of the base class are plain DataSource, so TDataSourceCache only constrains
 * the repository type.
 */
abstract class BaseViewModelImplAdapterCache<TDataSourceCache : DataSource, TRepository : RepositoryBaseList<out TDataSourceCache, out DataSource, TItem, TItems>, TItems : ModelList<TItem>, TItem : Any, TViewState : ListViewModelState>(
    app: Application,
) :
    ModelBaseAdapterImpl<DataSource, DataSource, TRepository, TItems, TItem, TViewState>(app), ListController
