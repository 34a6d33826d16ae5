/*
 * Unchecked exception carrying an auth flow error message.
 */
package com.fenvolia.retrofit.auth.oauth2explicit;

public class ExceptionAuth extends RuntimeException {
    public ExceptionAuth(String message) {
        super(message);
    }
}
