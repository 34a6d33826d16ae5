/*
 * Ways a failed call is delivered: as an error, or as a next value.
 */
package com.fenvolia.retrofit.annotation;

public enum ErrorHandling {
    ReturnAsError,
    ReturnAsNext
}
