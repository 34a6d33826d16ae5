/*
 * Annotation for API fields, carrying a password flag that defaults to false.
 */
package com.fenvolia.autotools.common.api;

public @interface ApiField {
    boolean IsPassword() default false;
}
