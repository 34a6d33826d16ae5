/*
 * SQLite store of the last status and last message for each target id, kept in one table named
 * target. A single process-wide helper is handed out by getHelper. setCurrentStatus reads the
 * stored row first to decide between insert and update. updateLastMessages and clear act on every
 * row at once.
 */
package com.fenvolia.common.tasker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TargetsDB extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "targets";
    private static final int DATABASE_VERSION = 4;
    /**
     * The column order id, laststatus, lastmessage is what getLastStatus relies on when it reads
     * columns by index.
     */
    private static final String DICTIONARY_TABLE_CREATE = "CREATE TABLE target (id TEXT,  laststatus INTEGER,  lastmessage TEXT);";
    private static final String DICTIONARY_TABLE_NAME = "target";
    private static final String ID = "id";
    private static final String LAST_MESSAGE = "lastmessage";
    private static final String LAST_STATUS = "laststatus";
    /**
     * Created on the first getHelper call; the context given then is kept, and contexts passed to
     * later calls are ignored.
     */
    private static TargetsDB instance;
    private Context context;

    private TargetsDB(Context context) {

        // These literals match DATABASE_NAME and DATABASE_VERSION.
        super(context, "targets", null, 4);
        this.context = context;
    }

    public static synchronized TargetsDB getHelper(Context context) {
        TargetsDB targetsDB;

        synchronized (TargetsDB.class) {
            if (instance == null) {
                instance = new TargetsDB(context);
            }
            targetsDB = instance;
        }
        return targetsDB;
    }

    public void clear() {
        getWritableDatabase().delete(DICTIONARY_TABLE_NAME, null, null);
    }

    /**
     * Returns null when no row has this id; because the query has a limit of 1, the loop body runs
     * at most once.
     */
    public Target getLastStatus(String targetId) {
        Cursor c = null;
        Target lastStatus = null;
        try {
            // Passing null for columns selects every column in table order, so indexes 0, 1 and 2
            // are id, laststatus and lastmessage.
            c = getReadableDatabase().query(DICTIONARY_TABLE_NAME, null, "id = ?", new String[]{targetId}, null, null, null, "1");
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                lastStatus = new Target();
                lastStatus.setId(c.getString(0));
                lastStatus.setLastStatus(c.getInt(1));
                lastStatus.setLastMessage(c.getString(2));
            }
            if (c != null) {
                c.close();
            }
            return lastStatus;
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DICTIONARY_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it empty, so all stored statuses are
        // lost.
        db.execSQL("DROP TABLE target");
        onCreate(db);
    }

    public void setCurrentStatus(Target currentStatus) {


        // The stored row is looked up only to choose between insert and update.
        Target currentStoredStatus = getLastStatus(currentStatus.getId());
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(LAST_STATUS, currentStatus.getLastStatus());
        values.put(LAST_MESSAGE, currentStatus.getLastMessage());
        // For a new id such as "a", the row is inserted with its id included; for an existing id,
        // only laststatus and lastmessage are rewritten.
        if (currentStoredStatus == null) {
            values.put(ID, currentStatus.getId());
            db.insert(DICTIONARY_TABLE_NAME, null, values);
            return;
        }
        db.update(DICTIONARY_TABLE_NAME, values, "id = ?", new String[]{currentStatus.getId()});
    }

    public void updateLastMessages(String newMessage) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(LAST_MESSAGE, newMessage);
        // The null where clause sets lastmessage on every row in the table.
        db.update(DICTIONARY_TABLE_NAME, values, null, null);
    }
}
