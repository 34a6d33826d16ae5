package com.fenvolia.common.auth;

import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.PrefsUtil;
import com.fenvolia.common.Util;
import com.fenvolia.common.file.FileUpload;
import com.fenvolia.common.file.FileUploadClient;

import java.io.IOException;

import n1.a_2;
import n1.b_2;

public abstract class AuthRequest extends FileUploadClient {
    public static final String PREF_ACCOUNT_NAME = "ACCOUNTNAMEAUTOWEB";

    public static String getSavedAccountName() {
        String accountName = PrefsUtil.getString2(CommonApplication.getInstance(), PREF_ACCOUNT_NAME);
        if (Util.isEmpty(accountName)) {
            accountName = PrefsUtil.getString2(CommonApplication.getInstance(), "ACCOUNTNAME");
        }
        return accountName;
    }

    public static String getToken() throws IOException, a_2 {
        String accountName = getSavedAccountName();
        return b_2.e(CommonApplication.getInstance(), accountName, "oauth2:https://www.googleapis.com/auth/userinfo.email");
    }

    protected <T> T doRequest(String path, FileUpload.HttpMethod httpMethod, Class<T> resultClass, Object sendObject) throws IOException, a_2 {
        return doRequest(getToken(), path, httpMethod, resultClass, sendObject);
    }
}
