package com.fenvolia.retrofit.auth.oauth2explicit;

import A4.y_2;

import H3.s_2;

import Z4.a_2;
import Z4.o_2;

import androidx.annotation.Keep;

import com.fenvolia.retrofit.annotation.RetrofitFenvolia;
import com.fenvolia.retrofit.auth.oauth2explicit.access.AccessTokenResult;
import com.fenvolia.retrofit.auth.oauth2explicit.refresh.RefreshTokenResult;

/**
 * Token endpoint calls. The caller builds the request body, so the same interface serves both JSON
 * and form encodings.
 */
@RetrofitFenvolia(ServiceName = "OAuth2 Explicit")
@Keep
public interface APIOauth2Explicit {
    @o_2
    s_2<AccessTokenResult> getAccessToken(@Z4.y_2 String url, @a_2 y_2 requestBody);
    @o_2
    s_2<RefreshTokenResult> getRefeshToken(@Z4.y_2 String url, @a_2 y_2 requestBody);
}
