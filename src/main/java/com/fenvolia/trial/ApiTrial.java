/*
 * Empty interface whose annotations carry the email scope, base URL and service name for a
 * Google-authorized client.
 */
package com.fenvolia.trial;

import com.fenvolia.retrofit.annotation.AuthorizationGoogle;
import com.fenvolia.retrofit.annotation.RetrofitFenvolia;

@AuthorizationGoogle(Scopes = "https://www.googleapis.com/auth/userinfo.email")
@RetrofitFenvolia(BaseUrl = "https://www.googleapis.com/drive/v3/", ServiceName = "Sign In Trial")
public interface ApiTrial {
}
