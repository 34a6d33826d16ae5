/*
 * Declares a Retrofit service for the signed-in Google user's profile, with its OAuth scope and
 * base URL given through annotations.
 */
package com.fenvolia.retrofit.api.google.userinfo;

import retrofit2.http.GET;

import com.fenvolia.retrofit.annotation.AuthorizationGoogle;
import com.fenvolia.retrofit.annotation.RetrofitFenvolia;
import com.fenvolia.retrofit.api.google.userinfo.output.UserInfoOutput;

import io.reactivex.Single;

@AuthorizationGoogle (
        Scopes = "https://www.googleapis.com/auth/plus.me"
)
@RetrofitFenvolia(
        ServiceName = "Google User Info",
        BaseUrl = "https://www.googleapis.com/plus/v1/")
public interface APIUserInfo {

    // The relative path resolves to the base URL's people/me, and the Single emits one
    // UserInfoOutput or an error.
    @GET("people/me")
    Single<UserInfoOutput> get();
}
