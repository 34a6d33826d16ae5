package com.fenvolia.retrofit.direct;

/**
 * The licence server's answer to check/{key}, reset/{key} and delete.
 */
public class ResponseTaskerServerLicense extends DirectResultBase {
    public boolean success;
    public String errorMessage;
}
