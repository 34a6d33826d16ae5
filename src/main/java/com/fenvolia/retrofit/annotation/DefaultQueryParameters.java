/*
 * Container holding several DefaultQueryParameter entries for a type or method; its default empty
 * array adds nothing.
 */
package com.fenvolia.retrofit.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface DefaultQueryParameters {
    DefaultQueryParameter[] Parameters() default {};
}
