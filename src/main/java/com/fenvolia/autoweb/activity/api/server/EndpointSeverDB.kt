/*
 * Serves the endpoint list of an in-memory Api through the EndpointDB interface, passing that
 * Api's id to the base class.
 */
package com.fenvolia.autoweb.activity.api.server

import android.content.Context
import com.fenvolia.autotools.common.api.Api
import com.fenvolia.autoweb.api.objectlist.api.ApiForDb
import com.fenvolia.autoweb.api.objectlist.endpoint.EndpointDB
import com.fenvolia.autoweb.api.objectlist.endpoint.EndpointsForDb

class EndpointSeverDB(context: Context, val apiNonDb:Api) : EndpointDB(context, apiNonDb.getId()) {
    override fun selectAll(): EndpointsForDb {
        return EndpointsForDb(api?.endpoints)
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
        fun getHelper(context: Context, api: Api): EndpointSeverDB {
            return EndpointSeverDB(context, api)
        }
    }
}
