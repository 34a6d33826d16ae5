package com.fenvolia.retrofit.auth.google.startactivityforresult;

/**
 * Google sign-in could not be run or gave no usable answer. getErrorMessage() is the text shown
 * to the user.
 */
public class ExceptionSignInGoogle extends RuntimeException {
    public ExceptionSignInGoogle(String errorMessage) {
        super(errorMessage);
    }

    public ExceptionSignInGoogle(String errorMessage, Throwable cause) {
        super(errorMessage, cause);
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
