/*
 * Edits the endpoint list kept inside one API record. deleteSpecific removes an item's endpoint
 * and insertOrUpdateSpecific replaces or appends it. select and selectAll read straight from the
 * record's endpoints rather than querying a table.
 */
package com.fenvolia.autoweb.api.objectlist.endpoint

import android.content.Context
import com.fenvolia.autotools.common.api.Endpoint
import com.fenvolia.autotools.common.api.Endpoints
import com.fenvolia.autoweb.api.objectlist.EditApiPropertyDB
import com.fenvolia.autoweb.api.objectlist.api.ApiForDb

open class EndpointDB(context: Context, apiId: String) : EditApiPropertyDB<EndpointsForDb, EndpointForDb, EndpointControl>(context, apiId) {

    override fun deleteSpecific(api: ApiForDb, item: EndpointForDb) {
        api.getEndpoints()?.remove(item.getApiObject())
    }

    override fun getEmptyItem(): EndpointForDb = EndpointForDb()
    override fun getEmptyItems(): EndpointsForDb = EndpointsForDb()

    val endpoints: Endpoints?
        get() {
            return api?.getEndpoints()
        }

    override fun insertOrUpdateSpecific( api: ApiForDb, item: EndpointForDb) {
        // With no endpoint list the item is not added, yet persist still saves the record.
        val endpoints = api.getEndpoints()?: return
        val newEndpoint = item.getApiObject() as Endpoint
        // Removing first means an entry that remove matches is replaced instead of kept beside the
        // new one; an unmatched endpoint is simply appended.
        endpoints.remove(newEndpoint)
        endpoints.add(newEndpoint)
        newEndpoint.setTested(false)
    }

    override fun select(id: String): EndpointForDb {
        // When the API or its endpoint list is missing, the wrapper is built from null.
        return EndpointForDb(endpoints?.get(id))
    }

    override fun selectAll(): EndpointsForDb {
        return EndpointsForDb(endpoints)
    }

    companion object {
        @JvmStatic
        @Synchronized
        fun getHelper(context: Context, apiId: String): EndpointDB {
            return EndpointDB(context, apiId)
        }
    }

}
