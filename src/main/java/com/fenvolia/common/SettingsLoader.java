package com.fenvolia.common;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class SettingsLoader {

    public static final List<SettingWithType> getSettingsList(Context context, SettingType settingType) {
        return readSettingsOfType(context, settingType);
    }

    private static final List<SettingWithType> readSettingsOfType(Context context, SettingType settingType) {
        Uri uri = AndroidHelpers.parseUriOrNull("content://settings/" + settingType.getTableName());
        // A URI that cannot be parsed yields an empty list instead of an error.
        if (uri == null) return CollectionsKt.emptyList();
        // No projection or selection and a limit of Integer.MAX_VALUE, so all columns of all rows
        // are read.
        Iterable hashMaps = AndroidHelpers.queryToMapList(context, uri, null, null, null, Integer.MAX_VALUE);
        // collectionSizeOrDefault gives the row count when the result is a Collection and 10
        // otherwise, used only as initial capacity.
        ArrayList<Setting> settingsOld = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(hashMaps, 10));
        for (HashMap item : (Iterable<HashMap>) hashMaps) {
            // Map, then JSON, then Setting, so each row's column names must match the names Gson
            // expects for Setting's fields.
            String json = ObjectJsonKt.toJsonString(item);
            settingsOld.add(JsonProvider.getGson().fromJson(json, Setting.class));
        }
        ArrayList<SettingWithType> settings = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(settingsOld, 10));
        for (Setting setting : settingsOld) {
            settings.add(new SettingWithType(settingType, setting));
        }
        return settings;
    }
}
