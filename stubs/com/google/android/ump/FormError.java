// Stand-in for Google User Messaging Platform (com.google.android.ump:user-messaging-platform), the
// consent service for ads, which no registry here serves and whose server is not reachable: consent
// information never updates, no form is shown, consent stays unknown and ads may not be requested.
package com.google.android.ump;

public class FormError {
    public @interface ErrorCode {
        int INTERNAL_ERROR = 1;
        int INTERNET_ERROR = 2;
        int INVALID_OPERATION = 3;
        int TIME_OUT = 4;
    }

    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
