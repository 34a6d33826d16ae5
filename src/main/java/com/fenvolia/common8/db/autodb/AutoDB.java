package com.fenvolia.common8.db.autodb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Keep;

import java.util.ArrayList;

public abstract class AutoDB extends SQLiteOpenHelper {
    /**
     * Builds the helper with a null context, a null name and version 0.
     */
    protected AutoDB() {
        super((Context) null, (String) null, 0, (SQLiteDatabase.OpenParams) null);
    }

    @Keep
    private class FieldsAndInfos extends ArrayList<Object> {
    }

}
