/*
 * Provides a Tasker input for choosing a stored web-service API whose auth type is OAuth2, OAuth2
 * with refresh, or Google. getApis lists the choices as "id:name" strings, getApiName labels a
 * chosen id, and getAuthenticationWebService returns the chosen id with its colons restored. The
 * static helpers let other inputs, such as the download input, offer the same list.
 */
package com.fenvolia.autoweb.authentication.json;

import com.fenvolia.autotools.common.api.AuthType;
import com.fenvolia.autoweb.api.objectlist.api.ApiDB;
import com.fenvolia.autoweb.api.objectlist.api.ApiForDb;
import com.fenvolia.common.Util;
import com.fenvolia.common.UtilList;
import com.fenvolia.common.tasker.dynamic.IntentTaskerActionPluginDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;

import com.fenvolia.common.callbacks.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class InputAuthentication extends TaskerDynamicInput {
    private String authenticationWebService;
    /**
     * Stands in for ':' inside API ids in option strings, so the first ':' always separates id
     * from name. getSelectedService swaps it back.
     */
    public static final String REPLACEMENT = "0923047jdsfisdj093";

    public InputAuthentication(IntentTaskerActionPluginDynamic pluginInstance, TaskerDynamicInput parent) {
        super(pluginInstance, parent);
    }

    @TaskerInput(Order = 10, Name = 2131756194, Description = 2131755512, OptionsBlurb = "getApiName", OptionsDynamic = "getApis")
    public String getAuthenticationWebService() {
        return getSelectedService(authenticationWebService);
    }

    /**
     * Turns a stored option value back into an API id. For example, id "a:b" is stored as "a",
     * then REPLACEMENT, then "b", and is returned as "a:b". Null passes through as null.
     */
    public static String getSelectedService(String authenticationWebService) {
        return authenticationWebService==null?null:authenticationWebService.replace(REPLACEMENT, ":");

    }

    public static String getAuthApiName(String apiId){
        // Empty or null ids return null before any database lookup.
        if (Util.isEmpty(apiId)) return null;
        return ApiDB.getHelper().select(apiId).getName();
    }

    public String getApiName(String apiId) {
        return getAuthApiName(apiId);
    }

    public String[] getApis() {
        return getApisWithCompatibleAuthType();
    }

    public static String[] getApisWithCompatibleAuthType() {
        final ArrayList<String> result = new ArrayList<>();
        List<ApiForDb> selectAll = UtilList.filterSafeDefault(ApiDB.getHelper().selectAll(), new ResultCallback<ApiForDb, Boolean>() {
            @Override
            public Boolean call(ApiForDb apiForDb) throws Exception {
                return isCompatibleAuthType(apiForDb);
            }
        });
        final List<String> stringList = UtilList.mapNonNullSafe(selectAll, new ResultCallback<ApiForDb, String>() {
            @Override
            public String call(ApiForDb apiForDb) throws Exception {
                // For id "x:y" named "Drive" this yields "x", REPLACEMENT, "y:Drive". The name
                // keeps its own colons, since only the id is rewritten.
                return apiForDb.getId().replace(":", REPLACEMENT) + ":" + apiForDb.getName();
            }
        });

        result.addAll(stringList);
        return result.toArray(new String[result.size()]);
    }

    public static Boolean isCompatibleAuthType(ApiForDb apiForDb) {
        // getAuth is called with null, and only the three auth types tested below count as
        // compatible.
        final AuthType authType = apiForDb.getAuth(null).getAuthType();
        return authType == AuthType.Oauth2WithRefresh || authType == AuthType.Oauth2 || authType == AuthType.Google;
    }

    public void setAuthenticationWebService(String authenticationWebService) {
        this.authenticationWebService = authenticationWebService;
    }
}
