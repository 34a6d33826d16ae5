/*
 * Edits the result fields of one endpoint, reached through Endpoint.result.fields, where either
 * the result or its fields may be missing. Unlike the parameter classes, this class implements its
 * reads itself. select and selectAll rebuild a ResultFieldsForDb from the current endpoint each
 * time, so they see the in-place edits made by the insert and delete hooks.
 */
package com.fenvolia.autoweb.api.objectlist.result

import android.content.Context
import com.fenvolia.autotools.common.api.Endpoint
import com.fenvolia.autotools.common.api.result.ResultField
import com.fenvolia.autoweb.api.objectlist.EditApiPropertyEndpointDB

open class ResultFieldDB(context: Context, apiId: String, endpointId: String) : EditApiPropertyEndpointDB<ResultFieldsForDb, ResultFieldForDb, ResultFieldControl>(context, apiId, endpointId) {
    override fun deleteSpecificEndpoint(item: ResultFieldForDb, endpoint: Endpoint) {
        endpoint.result?.fields?.remove(item.apiObject)
    }

    override fun insertOrUpdateSpecificEndpoint(item: ResultFieldForDb, endpoint: Endpoint) {
        val list = endpoint.result?.fields ?: return
        val resultField = item.apiObject as ResultField
        list.remove(resultField)
        list.add(resultField)
    }

    /**
     * Recomputed on every access; it wraps null when the endpoint or its result is absent.
     */
    private val resultFields get() = ResultFieldsForDb(endpoint?.result?.fields)

    override fun select(id: String): ResultFieldForDb? {
        return resultFields[id]
    }

    override fun selectAll(): ResultFieldsForDb {
        return resultFields
    }

    override fun getEmptyItem() = ResultFieldForDb()

    override fun getEmptyItems() = ResultFieldsForDb()

    companion object {
        @JvmStatic
        @Synchronized
        fun getHelper(context: Context, apiId: String, endpointId: String): ResultFieldDB {
            return ResultFieldDB(context, apiId, endpointId)
        }
    }
}
