package com.fenvolia.retrofit.direct;

/**
 * Body of the licence server's HTTP error responses.
 */
public class ErrorTaskerServer {
    public String errorMessage;
}
