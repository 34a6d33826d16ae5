/*
 * Shared string keys: one names the local broadcast sent when registration finishes, the others
 * name preference and bundle entries.
 */
package com.fenvolia.gcm.framework;

public class ConstantsGcm {

    public static final String REGISTRATION_COMPLETE = "REGISTRATION_COMPLETE";
    public static final String SENT_TOKEN_TO_SERVER = "SENT_TOKEN_TO_SERVER";
    public static final String REGISTRATION_ERROR = "REGISTRATION_ERROR";
    public static final String REGISTRATION_TOKEN = "REGISTRATION_TOKEN";
}
