/*
 * Edits the parameters of one endpoint of an API, addressed by apiId and endpointId, on top of
 * EditApiPropertyEndpointDB. The endpoint hooks change Endpoint.parameters in place. getParameters
 * wraps that list for reading, or wraps null when no endpoint is resolved. select, selectAll and
 * the empty-item methods come from ParameterDBHelper through super<ParameterDBHelper>.
 */
package com.fenvolia.autoweb.api.objectlist.parameter

import android.content.Context
import com.fenvolia.autotools.common.api.Endpoint
import com.fenvolia.autotools.common.api.Parameter
import com.fenvolia.autoweb.api.objectlist.EditApiPropertyEndpointDB

open class ParameterDB(context: Context, apiId: String, endpointId: String) : EditApiPropertyEndpointDB<ParametersForDb, ParameterForDb, ParameterControl>(context, apiId, endpointId), ParameterDBHelper {

    override fun deleteSpecificEndpoint(item: ParameterForDb, endpoint: Endpoint) {
        endpoint.parameters.remove(item.apiObject)
    }

    override fun insertOrUpdateSpecificEndpoint(item: ParameterForDb, endpoint: Endpoint) {
        // If the endpoint has no parameters list, the insert is dropped. Otherwise remove-then-add
        // keeps a single copy and moves it to the end.
        val list = endpoint.parameters ?: return
        val parameter = item.apiObject as Parameter
        list.remove(parameter)
        list.add(parameter)
    }

    override fun getParameters(): ParametersForDb = ParametersForDb(endpoint?.parameters)

    override fun select(id: String): ParameterForDb? {
        return super<ParameterDBHelper>.select(id)
    }

    override fun selectAll(): ParametersForDb {
        return super<ParameterDBHelper>.selectAll()
    }

    public override fun getEmptyItem(): ParameterForDb = super<ParameterDBHelper>.getEmptyItem()

    public override fun getEmptyItems(): ParametersForDb = super<ParameterDBHelper>.getEmptyItems()

    companion object {
        @JvmStatic
        @Synchronized
        fun getHelper(context: Context, apiId: String, endpointId: String): ParameterDB {
            return ParameterDB(context, apiId, endpointId)
        }
    }
}
