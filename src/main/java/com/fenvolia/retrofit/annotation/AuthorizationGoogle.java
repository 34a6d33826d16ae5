/*
 * Runtime annotation that marks a service class for Google sign-in. ActivityGivePermission reads
 * its Scopes through reflection, and Keep protects it from code shrinking.
 */
package com.fenvolia.retrofit.annotation;

import androidx.annotation.Keep;

import com.fenvolia.retrofit.auth.google.startactivityforresult.ArgsGoogleAuth;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Keep
public @interface AuthorizationGoogle {
    String CliendID() default "";
    String[] Scopes();
    ArgsGoogleAuth.RequestServerAuthCode RequestServerAuthCode() default ArgsGoogleAuth.RequestServerAuthCode.no;
}
