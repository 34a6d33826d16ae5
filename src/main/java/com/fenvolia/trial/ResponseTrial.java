/*
 * Result of a trial server call: a success flag, an optional error message, an optional end time
 * and an auth-error flag. The no-argument constructor marks success, the message-only constructor
 * marks failure, and setDateEnd returns this for chaining.
 */
package com.fenvolia.trial;

public class ResponseTrial {
    public boolean success;
    public String errorMessage;
    private Long dateEnd;
    public boolean userAuthError;

    public ResponseTrial() {
        this(true);
    }

    public ResponseTrial(boolean success) {
        super();
        this.success = success;
    }

    public ResponseTrial(String errorMessage) {
        this(false, errorMessage);
    }

    public ResponseTrial(boolean success, String errorMessage) {
        super();
        this.success = success;
        this.errorMessage = errorMessage;
    }

    public Long getDateEnd() {
        return dateEnd;
    }

    public ResponseTrial setDateEnd(Long dateEnd) {
        this.dateEnd = dateEnd;
        return this;
    }
}
