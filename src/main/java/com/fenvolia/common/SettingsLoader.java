package com.fenvolia.common;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class SettingsLoader {

    public static final List<SettingWithType> getSettingsList(Context context, SettingType settingType) {
        return readSettingsOfType(context, settingType);
    }

    /**
     * Reads every row of the settings table for this type, turns each row map into a Setting
     * through JSON, then tags each with the type.
     */
    private static final List<SettingWithType> readSettingsOfType(Context context, SettingType settingType) {
        Uri uri = AndroidHelpers.parseUriOrNull("content://settings/" + settingType.getTableName());
        // Returns early without querying when the table URI cannot be parsed.
        if (uri == null) return f4.m_2.i();
        Iterable hashMaps = AndroidHelpers.queryRows(context, uri, null, null, null, 0, 16, null);
        ArrayList<Setting> settingsOld = new ArrayList<>(f4.m_2.s(hashMaps, 10));
        // Each row goes through JSON so the row's keys fill Setting's fields by name.
        for (HashMap item : (Iterable<HashMap>) hashMaps) {
            String json = ObjectJsonKt.toJsonString(item);
            settingsOld.add(JsonProvider.getGson().l(json, Setting.class));
        }
        ArrayList<SettingWithType> settings = new ArrayList<>(f4.m_2.s(settingsOld, 10));
        for (Setting setting : settingsOld) {
            settings.add(new SettingWithType(settingType, setting));
        }
        return settings;
    }
}
