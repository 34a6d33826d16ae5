/*
 * Looks up API definitions stored through ApiDB, either one by id or all of them. The static
 * lookups do not touch the separate instance holder of an Apis value.
 */
package com.fenvolia.autoweb.api;

import com.fenvolia.autotools.common.api.Api;
import com.fenvolia.autotools.common.api.Apis;
import com.fenvolia.autoweb.api.objectlist.api.ApiDB;
import com.fenvolia.autoweb.api.objectlist.api.ApiForDb;
import com.fenvolia.autoweb.util.AutoWeb;

public class Definitions {
    private Apis apis;

    /**
     * Returns null for a null id, or when the database helper finds no stored entry for it.
     */
    public static Api get(String apiId) {
        if (apiId==null) return null;
        ApiForDb apiForDb = ApiDB.getHelper(AutoWeb.getInstance()).select(apiId);
        if (apiForDb==null) return null;
        return apiForDb.getApi();
    }

    public static Apis getAll(){
        return ApiDB.getHelper(AutoWeb.getInstance()).selectAll().getApis();
    }

    public Apis getApis() {
        return apis;
    }

    public void setApis(Apis apis) {
        this.apis = apis;
    }
}
