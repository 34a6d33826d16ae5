/*
 * Holds the settings for authenticating with a secret key: the key, the parameter name it is sent
 * under, whether it is sent only in the URL, and details of the sign-up site.
 */
package com.fenvolia.autotools.common.api;

public class AuthSecretKey {
    private String authKeyParameterName;
    private Boolean onlyInUrl;
    public String getAuthKeyParameterName() {
        // A null or empty name falls back to "key" and is stored, so later reads also return
        // "key".
        if (authKeyParameterName==null || "".equals(authKeyParameterName)) authKeyParameterName = "key";
        return authKeyParameterName;
    }

    public Boolean getOnlyInUrl() {
        // An unset value reads as false and is stored.
        if (onlyInUrl ==null) onlyInUrl = false;
        return onlyInUrl;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getSignUpWebsite() {
        return signUpWebsite;
    }

    public String getWebsiteRegex() {
        return websiteRegex;
    }

    public void setAuthKeyParameterName(String authKeyParameterName) {
        this.authKeyParameterName = authKeyParameterName;
    }

    public void setOnlyInUrl(Boolean onlyInUrl) {
        this.onlyInUrl = onlyInUrl;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setSignUpWebsite(String signUpWebsite) {
        this.signUpWebsite = signUpWebsite;
    }

    public void setWebsiteRegex(String websiteRegex) {
        this.websiteRegex = websiteRegex;
    }

    private String secretKey;
    private String signUpWebsite;
    private String websiteRegex;
}
