package com.fenvolia.autoweb.activity.api.settings;

import com.fenvolia.common.entities.Entity;

/**
 * A saved value for one input of one API, used when an action leaves that input empty. Its id is
 * "apiId;key".
 */
public class ApiSetting extends Entity<ApiSettings, ApiSetting, ApiSettingControl> {
    private String apiId;
    private String key;
    private String value;

    public String getApiId() {
        return apiId;
    }

    public void setApiId(String apiId) {
        this.apiId = apiId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
