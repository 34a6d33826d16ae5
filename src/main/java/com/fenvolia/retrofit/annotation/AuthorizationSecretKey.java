/*
 * Runtime annotation on a service class describing a fixed secret key: its name, its value, and
 * whether it goes in a header, query or path.
 */
package com.fenvolia.retrofit.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface AuthorizationSecretKey {
    String KeyName() default "Bearer";
    String KeyValue() default "";
    ParameterType ParameterType() default ParameterType.Header;
}
