package com.fenvolia.common.tasker;

/**
 * A queued request for Tasker to query the condition configured by a config activity. With setOk,
 * "OK" is stored as the plugin's last message before the query goes out.
 */
public class RequestQuery {
    private final Class<?> clazz;
    private final boolean setOk;

    public RequestQuery(Class<?> clazz, boolean setOk) {
        this.clazz = clazz;
        this.setOk = setOk;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public boolean isSetOk() {
        return setOk;
    }
}
