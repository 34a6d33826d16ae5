/*
 * Base class for upload-client requests: it fetches an auth token for the saved account and passes
 * it to FileUploadClient's token-taking doRequest.
 */
package com.fenvolia.common.auth;

import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.PrefsUtil;
import com.fenvolia.common.Util;
import com.fenvolia.common.file.FileUpload;
import com.fenvolia.common.file.FileUploadClient;

import java.io.IOException;

import com.google.android.gms.auth.GoogleAuthException;
import signin.GoogleAuthUtil;

public abstract class AuthRequest extends FileUploadClient {
    public static final String PREF_ACCOUNT_NAME = "ACCOUNTNAMEAUTOWEB";

    public static String getSavedAccountName() {
        // Falls back to the ACCOUNTNAME preference when PREF_ACCOUNT_NAME holds nothing.
        String accountName = PrefsUtil.getString2(CommonApplication.getInstance(), PREF_ACCOUNT_NAME);
        if (Util.isEmpty(accountName)) {
            accountName = PrefsUtil.getString2(CommonApplication.getInstance(), "ACCOUNTNAME");
        }
        return accountName;
    }

    public static String getToken() throws IOException, GoogleAuthException {
        String accountName = getSavedAccountName();
        // A new token is fetched on every doRequest call, and failures surface as the declared
        // IOException or GoogleAuthException.
        return GoogleAuthUtil.getToken(CommonApplication.getInstance(), accountName, "oauth2:https://www.googleapis.com/auth/userinfo.email");
    }

    protected <T> T doRequest(String path, FileUpload.HttpMethod httpMethod, Class<T> resultClass, Object sendObject) throws IOException, GoogleAuthException {
        return doRequest(getToken(), path, httpMethod, resultClass, sendObject);
    }
}
