/*
 * Serves one endpoint's parameters from an in-memory Api through ParameterDB, passing the Api's id
 * and endpointId to the base class.
 */
package com.fenvolia.autoweb.activity.api.server

import android.content.Context
import com.fenvolia.autotools.common.api.Api
import com.fenvolia.autoweb.api.objectlist.api.ApiForDb
import com.fenvolia.autoweb.api.objectlist.parameter.ParameterDB
import com.fenvolia.autoweb.api.objectlist.parameter.ParametersForDb

class ParameterServerDB(context: Context, val apiNonDb: Api, endpointId:String) : ParameterDB(context, apiNonDb.getId(), endpointId) {
    override fun selectAll(): ParametersForDb {
        // A null endpoint yields a ParametersForDb built from null.
        return ParametersForDb(endpoint?.parameters)
    }

    /**
     * Each read wraps apiNonDb in a new ApiForDb instance.
     */
    override val api: ApiForDb?
        get() {
            return ApiForDb().apply {
                apiObject = apiNonDb
            }
        }

    companion object {
        /**
         * Builds a new instance on every call; nothing is cached.
         */
        @JvmStatic
        @Synchronized
        fun getHelper(context: Context, api: Api, endpointId:String): ParameterServerDB {
            return ParameterServerDB(context, api, endpointId)
        }
    }
}
