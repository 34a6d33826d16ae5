/*
 * Carries a success flag, an error message and a user-auth error flag; the no-argument constructor
 * means success, while the message and exception constructors mark failure.
 */
package com.fenvolia.autotools.common.api;

public class ResponseBase {
    public boolean userAuthError;
    public String errorMessage;
    public boolean success;

    public ResponseBase(){
        this(true);
    }

    public ResponseBase(boolean success){
        this.success = success;
    }

    public ResponseBase(boolean success, String errorMessage){
        this.success = success;
        this.errorMessage = errorMessage;
    }

    public ResponseBase(String errorMessage){
        this(false, errorMessage);
    }

    public ResponseBase(Throwable exception){
        // Throwable.toString includes the class name and the message, and a null exception throws
        // NullPointerException.
        this(false, exception.toString());
    }
}
