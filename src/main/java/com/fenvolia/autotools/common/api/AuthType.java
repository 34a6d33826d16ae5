/*
 * Lists the authentication schemes an API can use. Auth treats an unset value as NoAuthentication.
 */
package com.fenvolia.autotools.common.api;

public enum AuthType {
    NoAuthentication,
    Oauth2,
    Oauth2WithRefresh,
    SecretKey,
    Google,
    UserPass
}
