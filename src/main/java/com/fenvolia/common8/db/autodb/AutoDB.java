package com.fenvolia.common8.db.autodb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Keep;

import java.util.ArrayList;

public abstract class AutoDB extends SQLiteOpenHelper {
    /**
     * Builds the helper with a null context, a null name, version 1 (the lowest that
     * SQLiteOpenHelper accepts) and default open parameters.
     */
    protected AutoDB() {
        super((Context) null, (String) null, 1, new SQLiteDatabase.OpenParams.Builder().build());
    }

    @Keep
    private class FieldsAndInfos extends ArrayList<Object> {
    }

}
