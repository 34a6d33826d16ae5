/*
 * One key and value pair to add as a query parameter, placed on a service type or method, or
 * grouped inside DefaultQueryParameters.
 */
package com.fenvolia.retrofit.annotation;

import androidx.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
@Keep
public @interface DefaultQueryParameter {
    String Key();
    String Value();
}
