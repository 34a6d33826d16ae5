package com.fenvolia.common.tasker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps, per condition instance and config activity, the last message that instance has dealt
 * with, so that a condition emulating an event fires once per message. A plugin message stored
 * later (Util.setLastPluginMessage) is new to the instance, so it is the instance's last message
 * until the instance stores another one. The helper is a process-wide singleton.
 */
public class TaskerConditionIDsDB extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "taskerconditionids";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "conditionid";
    private static final String ID = "id";
    private static final String CONFIG_ACTIVITY = "configactivity";
    private static final String LAST_MESSAGE = "lastmessage";
    private static final String TIME = "time";
    private static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + " (" + ID + " TEXT, " + CONFIG_ACTIVITY + " TEXT, " + LAST_MESSAGE + " TEXT, " + TIME + " INTEGER, PRIMARY KEY (" + ID + ", " + CONFIG_ACTIVITY + "));";
    private static final String WHERE_ID_AND_CLASS = ID + " = ? AND " + CONFIG_ACTIVITY + " = ?";
    private static TaskerConditionIDsDB instance;
    private final Context context;

    private TaskerConditionIDsDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public static synchronized TaskerConditionIDsDB getHelper(Context context) {
        if (instance == null) {
            instance = new TaskerConditionIDsDB(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Stores the message as the one the instance has dealt with now, replacing the one before.
     */
    public synchronized void setLastMessage(TaskerConditionID conditionID) {
        ContentValues values = new ContentValues();
        values.put(ID, conditionID.getId());
        values.put(CONFIG_ACTIVITY, getClassName(conditionID.getConfigActivity()));
        values.put(LAST_MESSAGE, conditionID.getLastMessage());
        values.put(TIME, System.currentTimeMillis());
        getWritableDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The plugin's newest message when it came after the instance's stored one, else the stored
     * one. Null when there is neither.
     */
    public synchronized TaskerConditionID getLastMessage(String id, Class<?> configActivity) {
        if (id == null) return null;
        String storedMessage = null;
        long storedTime = -1;
        try (Cursor c = getReadableDatabase().query(TABLE_NAME, new String[]{LAST_MESSAGE, TIME}, WHERE_ID_AND_CLASS,
                new String[]{id, getClassName(configActivity)}, null, null, null, "1")) {
            if (c.moveToFirst()) {
                storedMessage = c.getString(0);
                storedTime = c.getLong(1);
            }
        }
        String pluginMessage = Util.getLastPluginMessage(context, configActivity);
        if (pluginMessage != null && Util.getLastPluginMessageTime(context, configActivity) > storedTime) {
            return new TaskerConditionID(id, pluginMessage, configActivity);
        }
        if (storedTime < 0) return null;
        return new TaskerConditionID(id, storedMessage, configActivity);
    }

    private static String getClassName(Class<?> configActivity) {
        return configActivity == null ? "" : configActivity.getName();
    }
}
