/*
 * Serves one endpoint's result fields from an in-memory Api through ResultFieldDB, passing the
 * Api's id and endpointId to the base class.
 */
package com.fenvolia.autoweb.activity.api.server

import android.content.Context
import com.fenvolia.autotools.common.api.Api
import com.fenvolia.autoweb.api.objectlist.api.ApiForDb
import com.fenvolia.autoweb.api.objectlist.result.ResultFieldDB
import com.fenvolia.autoweb.api.objectlist.result.ResultFieldsForDb

class ResultFieldServerDB(context: Context, val apiNonDb: Api, endpointId: String) : ResultFieldDB(context, apiNonDb.getId(), endpointId) {
    override fun selectAll(): ResultFieldsForDb {
        // A null endpoint or null result passes null fields through the safe calls.
        return ResultFieldsForDb(endpoint?.result?.fields)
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
        fun getHelper(context: Context, api: Api, endpointId:String): ResultFieldServerDB {
            return ResultFieldServerDB(context, api, endpointId)
        }
    }
}
