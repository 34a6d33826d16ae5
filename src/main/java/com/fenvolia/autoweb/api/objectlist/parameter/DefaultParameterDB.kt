/*
 * Edits the default parameters of one API, chosen by apiId, on top of EditApiPropertyDB. The
 * deleteSpecific and insertOrUpdateSpecific hooks change the ApiForDb's defaultParameters list in
 * place. getParameters wraps that list for reading, and select, selectAll and the empty-item
 * methods come from ParameterDBHelper.
 */
package com.fenvolia.autoweb.api.objectlist.parameter

import android.content.Context
import com.fenvolia.autotools.common.api.Parameter
import com.fenvolia.autoweb.api.objectlist.EditApiPropertyDB
import com.fenvolia.autoweb.api.objectlist.api.ApiForDb

class DefaultParameterDB(context: Context, apiId: String) :
    EditApiPropertyDB<ParametersForDb, ParameterForDb, ParameterControl>(context, apiId),
    ParameterDBHelper {

    override fun deleteSpecific(api: ApiForDb, item: ParameterForDb) {
        api.defaultParameters.remove(item.apiObject)
    }

    /**
     * Removing before adding replaces an equal entry rather than duplicating it, and leaves the
     * parameter last in the list.
     */
    override fun insertOrUpdateSpecific(api: ApiForDb, item: ParameterForDb) {
        val list = api.defaultParameters
        val parameter = item.apiObject as Parameter
        list.remove(parameter)
        list.add(parameter)
    }

    override fun getParameters(): ParametersForDb = ParametersForDb(api?.defaultParameters)

    override fun select(id: String): ParameterForDb? {
        return super<ParameterDBHelper>.select(id)
    }

    override fun selectAll(): ParametersForDb {
        return super<ParameterDBHelper>.selectAll()
    }

    public override fun getEmptyItem(): ParameterForDb = super<ParameterDBHelper>.getEmptyItem()

    public override fun getEmptyItems(): ParametersForDb = super<ParameterDBHelper>.getEmptyItems()
    companion object {
        // Creates a fresh instance on every call; nothing is cached.
        @JvmStatic
        @Synchronized
        fun getHelper(context: Context, apiId: String): DefaultParameterDB {
            return DefaultParameterDB(context, apiId)
        }
    }
}
