/*
 * Builds requests from the APIs stored in the local ApiDB and posts them to the server.
 * getDifferences sends one API's full JSON, and getUpdates sends just the id and last-update time
 * of every stored API. Both post through doRequest, inherited from AuthRequest, and either may
 * throw IOException or GoogleAuthException.
 */
package com.fenvolia.autoweb.api.updates;

import com.fenvolia.autotools.common.api.Api;
import com.fenvolia.autotools.common.api.Apis;
import com.fenvolia.autotools.common.api.updates.ApiForUpdate;
import com.fenvolia.autotools.common.api.updates.ApisForUpdate;
import com.fenvolia.autotools.common.api.updates.RequestGetApiDifferences;
import com.fenvolia.autotools.common.api.updates.RequestGetApiUpdates;
import com.fenvolia.autotools.common.api.updates.ResponseApiDifferences;
import com.fenvolia.autotools.common.api.updates.ResponseListUpdates;
import com.fenvolia.autoweb.api.objectlist.api.ApiDB;
import com.fenvolia.autoweb.api.objectlist.api.ApiForDb;
import com.fenvolia.common.JsonProvider;
import com.fenvolia.common.auth.AuthRequest;
import com.fenvolia.common.file.FileUpload;

import app.server.AutoWebApi;

import com.google.android.gms.auth.GoogleAuthException;

import java.io.IOException;

/**
 * Sends local API data to the api/v1 endpoints under AutoWebApi.getRootUrl(), using AuthRequest's
 * authenticated requests.
 */
public class CommunicatorApiUpdates extends AuthRequest{
    /**
     * Rebuilt on each call, so it follows whatever root URL AutoWebApi reports at that moment.
     */
    private static String BASE_URL() {
        return AutoWebApi.getRootUrl() + "api/v1/";
    }


    public ResponseApiDifferences getDifferences(String apiId) throws IOException, GoogleAuthException {
        RequestGetApiDifferences request = new RequestGetApiDifferences();
        ApiForDb apiForDb = ApiDB.getHelper().select(apiId);
        // When the API is not stored locally, no request is posted and the caller gets a response
        // built from this message instead.
        if (apiForDb==null){
            return new ResponseApiDifferences("API doesn't exist locally");
        }
        request.setApiJson(JsonProvider.getGson().toJson(apiForDb.getApi()));
        return doRequest(BASE_URL() + "differences", FileUpload.HttpMethod.POST, ResponseApiDifferences.class, request);
    }
    public ResponseListUpdates getUpdates() throws IOException, GoogleAuthException {
        RequestGetApiUpdates request = new RequestGetApiUpdates();
        Apis apis = new Apis();
        // An empty database gives an empty Apis list, and that list is still posted.
        for (ApiForDb apiForDb : ApiDB.getHelper().selectAll()) {
            apis.add(apiForDb.getApiObject());
        }
        request.setApis(setApis(apis));

        return doRequest(BASE_URL() + "listupdates", FileUpload.HttpMethod.POST, ResponseListUpdates.class, request);
    }

    /**
     * Reduces each Api to its id and lastUpdate, keeping list order, so the server compares
     * versions without receiving full definitions.
     */
    public ApisForUpdate setApis(Apis apis){
        ApisForUpdate newApisForUpdate = new ApisForUpdate();
        for (Api api : apis) {
            newApisForUpdate.add(new ApiForUpdate().setApiId(api.getId()).setLastUpdate(api.getLastUpdate()));
        }
        return newApisForUpdate;
    }

}
