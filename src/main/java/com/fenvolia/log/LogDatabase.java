/*
 * Keeps log entries in one SQLite table of date, message and category text columns, shared through
 * a single helper per process. Inserts come from LogInsertJob, reads from LoadLogsJob, and
 * clearing from the log screen; null categories become "No Category" on both write and read.
 */
package com.fenvolia.log;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class LogDatabase extends SQLiteOpenHelper {

	private static LogDatabase instance;

	private LogDatabase(Context context) {
		// Raising the version runs onUpgrade, which drops and recreates the table, discarding all
		// entries.
		super(context, "settings", null, 5);
	}

	public static synchronized LogDatabase getInstance(Context context) {
		if (instance == null) {
			// The application's context: an activity that asks first is not kept alive by the
			// shared helper.
			instance = new LogDatabase(context.getApplicationContext());
		}
		return instance;
	}

	public void clearLogs() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("log", null, null);
	}

	public void clear() {
		clearLogs();
	}

	public Logs getLogs() {
		Logs message = new Logs();
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// Null columns selects all, so indices 0, 1 and 2 follow the date, message, category
			// order of onCreate. Dates are written as yyyy-MM-dd HH:mm:ss.SSS, so descending text
			// order is newest first, capped at 100 rows.
			Cursor cursor = db.query("log", null, null, null, null, null,
					"date DESC", "100");
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				LogEntry logEntry = new LogEntry();
				logEntry.setDate(cursor.getString(0));
				logEntry.setMessage(cursor.getString(1));
                String category = cursor.getString(2);
                if (category == null)
                    logEntry.setCategory("No Category");
                else
                    logEntry.setCategory(category);
				message.add(logEntry);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (SQLiteException sqle) {
		}
		// After a read failure, whatever entries were gathered are returned, possibly none.
		return message;
	}

	public void insertLog(String date, String message, String category) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("date", date);
		values.put("message", message);
        if (category == null)
            category = "No Category";
        values.put("category", category);
		db.insert("log", null, values);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE log (date TEXT,  message TEXT,  category TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE log");
		onCreate(db);
	}
}
