/*
 * Accessors for a device record: ids, name, type, API level, account and registration id;
 * setDeviceId returns the device so calls can chain.
 */
package com.fenvolia.gcm.messaging.registration;

public interface IDevice {
    int getApiLevel();
    String getDeviceId();
    IDevice setDeviceId(String deviceId);
    String getDeviceName();
    void setDeviceName(String deviceName);
    Long getId();
    void setId(Long id);
    int getDeviceType();
    void setDeviceType(int deviceType);
    String getRegId();
    void setRegId(String regId);
    String getUserAccount();
    void setUserAccount(String userAccount);
    void setApiLevel(int apiLevel);
    String getRegIdData();
}
