/*
 * Retrofit interface for the two token endpoints: each POSTs a caller-built body to a URL given
 * per call, one yielding an access token result and the other a refresh token result.
 */
package com.fenvolia.retrofit.auth.oauth2explicit;

import okhttp3.RequestBody;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

import androidx.annotation.Keep;

import com.fenvolia.retrofit.annotation.RetrofitFenvolia;
import com.fenvolia.retrofit.auth.oauth2explicit.access.AccessTokenResult;
import com.fenvolia.retrofit.auth.oauth2explicit.refresh.RefreshTokenResult;

@RetrofitFenvolia(ServiceName = "OAuth2 Explicit")
@Keep
public interface APIOauth2Explicit {
    @POST
    Single<AccessTokenResult> getAccessToken(@Url String url, @Body RequestBody requestBody);
    @POST
    Single<RefreshTokenResult> getRefeshToken(@Url String url, @Body RequestBody requestBody);
}
