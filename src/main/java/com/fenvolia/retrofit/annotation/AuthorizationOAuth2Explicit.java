/*
 * Runtime annotation giving a service class the endpoints, client credentials, redirect, scopes
 * and token format for the explicit OAuth2 flow. ActivityGivePermission hands the whole annotation
 * to AuthManagerOAuth2Explicit.
 */
package com.fenvolia.retrofit.annotation;

import com.fenvolia.autotools.common.api.OAuth2TokenDataType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface AuthorizationOAuth2Explicit {
    String AuthUrl();
    String TokenUrl();
    String ClientId();
    String ClientSecret();
    String RedirectUrl() default "exampleauth://spotify";
    String[] Scopes();
    // Prefix placed before the token value.
    String KeyName() default "Bearer";
    OAuth2TokenDataType DataType() default OAuth2TokenDataType.json;
}
