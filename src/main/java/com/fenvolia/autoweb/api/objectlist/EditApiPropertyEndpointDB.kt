/*
 * Narrows the API-record persistence to a single endpoint, chosen by endpointId. insertOrUpdate
 * and delete hand that endpoint to subclass hooks, mark it untested and save the whole API record
 * through ApiDB. Insert and update reach this path through the base class, while the API-level
 * hooks are left empty.
 */
package com.fenvolia.autoweb.api.objectlist

import android.content.Context
import com.fenvolia.autotools.common.api.Endpoint
import com.fenvolia.autoweb.api.objectlist.api.ApiForDb
import com.fenvolia.common.control.ItemControl
import com.fenvolia.common.entities.Entity

abstract class EditApiPropertyEndpointDB<TsForDb : ArrayList<TForDb>, TForDb : Entity<TsForDb, TForDb, TControl>, TControl : ItemControl<*>> protected constructor(context: Context, private val apiId: String, val endpointId: String) : EditApiPropertyDB<TsForDb, TForDb, TControl>(context, apiId) {
    abstract fun deleteSpecificEndpoint(item: TForDb, endpoint: Endpoint)

    protected val endpoint: Endpoint?
        get() {
            return api?.getEndpoint(endpointId)
        }

    abstract fun insertOrUpdateSpecificEndpoint( item: TForDb, endpoint: Endpoint)

    // Only saves the api when the endpoint exists
    private fun persistForEndpoint(callback: (Endpoint)->Unit) {
        val apiLocal = api ?: return
        // A missing API record or a missing endpoint both end the call before the hook runs or
        // anything is saved.
        val endpoint = apiLocal.getEndpoint(endpointId) ?: return
        callback(endpoint)
        // The tested state is cleared after every edit, before the save, so the reset is stored
        // with the change.
        endpoint.setTested(false)
        apiDb.insertOrUpdate(apiLocal)
    }

    override fun deleteSpecific(api: ApiForDb, item: TForDb) {

    }

    override fun delete(item: TForDb) {
        persistForEndpoint {
            deleteSpecificEndpoint(item, it)
        }
    }

    override fun insertOrUpdate(item: TForDb) {
        persistForEndpoint {
            insertOrUpdateSpecificEndpoint(item, it)
        }
    }

    override fun insertOrUpdateSpecific(api: ApiForDb, item: TForDb) {

    }
}
