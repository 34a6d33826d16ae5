/*
 * Stores entities of one kind in a SQLite table whose rows are keyed by a text id column, with an
 * optional name column. Subclasses supply the table name, their extra column definitions and the
 * mapping between items and rows. The base class builds the CREATE TABLE text and the WHERE and
 * ORDER BY clauses, and runs inserts, updates, deletes and selects. Every select loop depends on
 * selectFromCursor, which fills one item from the current row and then moves the cursor forward.
 * Backup and restore copy the database file to and from the app directory through
 * SqliteBackupUtil, with isValid, count and closeDatabase passed in as callbacks.
 */
package com.fenvolia.common8.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Pair;

import com.fenvolia.common.FileUtils;
import com.fenvolia.common.entities.Entity;
import com.fenvolia.common8.SdkVersion;
import com.fenvolia.common8.db.autodb.SqliteBackupUtil;
import com.fenvolia.file.IFileWrapper;

import com.fenvolia.common.callbacks.IntentCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;


/**
 * TList and TItem are produced by getEmptyItems and getEmptyItem, so every select returns the
 * subclass's own list type filled with its own item type.
 */
public abstract class EntityDatabaseHelper<TList extends ArrayList<TItem>, TItem extends Entity<?, ?, ?>> extends SQLiteOpenHelper {

	@Override
	public void onConfigure(SQLiteDatabase db) {
		super.onConfigure(db);
		if (SdkVersion.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN))
			db.disableWriteAheadLogging();
	}

	/**
	 * Used to resolve the database, app and cache paths, and passed on to notifyException.
	 */
	protected Context context;
	/**
	 * Both column names are shared by every table built here. The id is stored as TEXT, as written
	 * by getCreateTableString.
	 */
	protected static final String COLUMN_NAME = "name";
	protected static final String COLUMN_ID = "id";
	/**
	 * This is the file name given to SQLiteOpenHelper. It is also reused as the default backup
	 * file name and as the cache file name.
	 */
	private String databaseName;

	protected EntityDatabaseHelper(Context context,
								   String database, int version) {
		super(context, database, null, version);
		this.context = context;
		databaseName = database;
	}


	/**
	 * Each column helper starts with a comma, so it must run after the id column that
	 * getCreateTableString writes first. For example, addTextColumn(sb, "title") turns "id TEXT"
	 * into "id TEXT,title TEXT".
	 */
	protected static void addBlobColumn(StringBuilder sb, String columnName) {
		sb.append("," + columnName + " BLOB");
	}

	protected static void addTextColumn(StringBuilder sb, String columnName) {
		sb.append("," + columnName + " TEXT");
	}

	protected static void addIntColumn(StringBuilder sb, String columnName) {
		sb.append("," + columnName + " INTEGER");
	}

	/**
	 * Booleans are stored as INTEGER; getBoolean reads them back with 1 meaning true.
	 */
	protected static void addBoolColumn(StringBuilder sb, String columnName) {
		addIntColumn(sb, columnName);
	}

	protected static void addNumberColumn(StringBuilder sb, String columnName) {
		sb.append("," + columnName + " NUMBER");
	}

	/**
	 * Appends a table constraint. SQLite accepts table constraints only after all column
	 * definitions, so this belongs in the callbackAfter hook of getCreateTableString.
	 */
	protected static void addForeignKey(StringBuilder sb,
										String columnName, String fkName, String fkColumn) {
		sb.append(", FOREIGN KEY(" + columnName + ") REFERENCES " + fkName + "("
				+ fkColumn + ")");
	}

	/**
	 * Closes only the cursor and leaves the helper's shared database instance open for later
	 * calls.
	 */
	private void closeCursor(Cursor cursor, SQLiteDatabase sqLiteDatabase) {
		closeQuietly(cursor, sqLiteDatabase, false);
	}

	public void closeDatabase() {
		// getReadableDatabase hands back the helper's shared instance, opening it if needed, and
		// that instance is then closed. restore() passes this method to the backup utility as a
		// callback.
		SQLiteDatabase database = getReadableDatabase();
		closeQuietly(null, database, true);
	}

	/**
	 * Exceptions thrown while closing are swallowed, so cleanup in a finally block cannot replace
	 * the caller's result or its original exception.
	 */
	private void closeQuietly(Cursor cursor, SQLiteDatabase sqLiteDatabase,
                              boolean closeIt) {
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Throwable e) {

			}
		}
		if (sqLiteDatabase != null && closeIt) {
			try {
				sqLiteDatabase.close();
			} catch (Throwable e) {

			}
		}
	}

	/**
	 * Returns 0 when the query fails, after the error has been reported through notifyException.
	 * String.format receives no arguments here, so the statement is the concatenated text.
	 */
	public int count() {


		int count = 0;
		Cursor cursor = null;
		try {
			SQLiteDatabase database = getReadableDatabase();

			String statement = String.format("SELECT count(*) from "
					+ getTableName());
			cursor = database.rawQuery(statement, null);
			// count(*) always yields exactly one row, so moveToFirst lands on the value.
			cursor.moveToFirst();
			count = cursor.getInt(0);
		} catch (SQLiteException e) {
			notifyException(context, e);
		} finally {
			if (cursor != null)
				cursor.close();

		}

		return count;

	}

	public void delete(TItem item) {
		// Uses the same getAdapterItemId().toString() value that insert stores in the id column.
		delete(item.getAdapterItemId().toString());

	}

	/**
	 * Removes every row whose id equals the argument and does nothing if none match. The returned
	 * row count is discarded.
	 */
	public void delete(String id) {


		SQLiteDatabase database = getWritableDatabase();
		database.delete(getTableName(), COLUMN_ID + " = ?",
				new String[]{id});


	}

	/**
	 * Filters are joined with AND and compared exactly. A filter whose value is null becomes "IS
	 * NULL" and adds no argument. Returns the number of rows deleted.
	 */
	public int deleteWithFilter(Pair<String, String>... filters) {

		String whereString = getWhereString(filters);
		String[] whereArgs = getWhereArgs(filters);

		SQLiteDatabase database = getWritableDatabase();

		return database.delete(getTableName(), whereString, whereArgs);

	}

	/**
	 * Implementations put only their own columns. The base class writes id (in insert) and name
	 * (in fillContentValuesWithNameIfNeeded).
	 */
	protected abstract void fillContentValues(ContentValues values,
											  TItem item);

	public void fillContentValuesWithNameIfNeeded(
			TItem item, ContentValues values) {
		// The name is put before the subclass runs, so a subclass that also puts COLUMN_NAME
		// overwrites it.
		if (includeNameColumn()) {
			values.put(COLUMN_NAME, item.getName());
		}
		fillContentValues(values, item);
	}

	/**
	 * Implementations should read the current row without moving the cursor, because
	 * selectFromCursor advances it right after this call.
	 */
	protected abstract void fillItem(TItem item,
									 Cursor cursor);

	protected abstract TList getEmptyItems();

	protected abstract TItem getEmptyItem();

	/**
	 * Any stored value other than 1, such as 0 or 2, reads as false.
	 */
	protected boolean getBoolean(Cursor cursor, String column) {
		return cursor.getInt(cursor.getColumnIndex(column)) == 1;
	}

	protected boolean getBooleanFromString(String value) {
		// Only null and "0" give false; any other string, including "", gives true.
		// getStringFromBoolean produces the matching "1" and "0".
		return !(value == null || "0".equals(value));
	}

	private IFileWrapper getDatabaseFile() {
		// Resolves the live database file with Context.getDatabasePath, using the name given to
		// the constructor.
		return IFileWrapper.Companion.fromFile(context,
				context.getDatabasePath(getDatabaseFileName()));
	}

	private IFileWrapper getBackupFile(String customName) {
		// A null customName falls back to the database file name, so backup(null) and
		// restore(null) point at the same file in the app directory.
		String fileName = customName;
		if (fileName == null) {
			fileName = getDatabaseFileName();
		}
		File appDir = FileUtils.getAppDir(context);
		return IFileWrapper.Companion.fromFile(context, new File(appDir, fileName));
	}

	private String getDatabaseFileName() {
		return databaseName;
	}

	private IFileWrapper getCacheFile() {
		// A copy in the cache directory under the database name, handed to restoreBackup alongside
		// the live file.
		return IFileWrapper.Companion.fromFile(context, new File(context.getCacheDir(), getDatabaseFileName()));
	}

	/**
	 * onCreate runs each string in order. A subclass can override this to create several tables.
	 */
	protected ArrayList<String> getCreateTableStrings() {
		ArrayList<String> createTableStrings = new ArrayList<>();
		createTableStrings.add(getCreateTableString());
		return createTableStrings;
	}

	protected String getCreateTableString() {
		// Wires addSpecificColumns in as the column callback and adds the name column only when
		// includeNameColumn() is true.
		return getCreateTableString(getTableName(), new IntentCallback() {

			@Override
			public void run(Object sb) {
				addSpecificColumns((StringBuilder) sb);

			}
		}, includeNameColumn());
	}

	protected static String getCreateTableString(String tableName,
												 IntentCallback callback) {

		return getCreateTableString(tableName, callback, false);
	}

	protected static String getCreateTableString(String tableName,
												 IntentCallback callback, IntentCallback callbackAfter) {

		return getCreateTableString(tableName, callback, callbackAfter, false);
	}

	protected static String getCreateTableString(String tableName,
												 IntentCallback callback, boolean addNamecolumn) {

		return getCreateTableString(tableName, callback, null, addNamecolumn);
	}

	/**
	 * For a table "notes" with the name column and a callback adding "body TEXT", this yields
	 * "CREATE TABLE notes (id TEXT,name TEXT,body TEXT);". The id has no uniqueness constraint, so
	 * insertOrUpdate checks for an existing row first.
	 */
	protected static String getCreateTableString(String tableName,
											   IntentCallback callback, IntentCallback callbackAfter,
											   boolean addNamecolumn) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE " + tableName + " (");
		sb.append(COLUMN_ID + " TEXT");
		if (addNamecolumn)
			addTextColumn(sb, COLUMN_NAME);
		callback.run(sb);
		if (callbackAfter != null)
			callbackAfter.run(sb);
		sb.append(");");
		return sb.toString();
	}

	/**
	 * A null map gives null, which means no ORDER BY. {"name": "ASC"} gives "name ASC". With
	 * several keys, the order of the sort terms follows HashMap iteration, not insertion order.
	 */
	public static String getOrderByString(HashMap<String, String> orderByColumns) {
		String orderByString = null;
		if (orderByColumns != null) {

			StringBuilder stringBuilder = new StringBuilder();
			int i = 0;
			for (String orderByColumn : orderByColumns.keySet()) {
				if (i > 0)
					stringBuilder.append(",");
				stringBuilder.append(orderByColumn + " "
						+ orderByColumns.get(orderByColumn));
				i++;
			}
			orderByString = stringBuilder.toString();
		}
		return orderByString;
	}

	protected int getInt(Cursor cursor, String column) {

		return cursor.getInt(cursor.getColumnIndex(column));
	}

	protected abstract String getTableName();

	protected String getString(Cursor cursor, String column) {

		return cursor.getString(cursor.getColumnIndex(column));
	}

	protected String getStringFromBoolean(boolean value) {
		return value ? "1" : "0";
	}

	/**
	 * Exact, case-sensitive comparison. Pair it with getWhereArgs(filters) so the placeholders and
	 * the arguments line up.
	 */
	public static String getWhereString(Pair<String, String>... filters) {
		return getWhereString(false, false, filters);
	}

	public static String getWhereString(boolean isLike, boolean noCase,
			Pair<String, String>... filters) {
		return getWhereString(isLike, noCase, null, filters);
	}

	/**
	 * Filters ("name","a") and ("tag",null) with filtersInt ("age",3) give "name = ? AND tag IS
	 * NULL AND age = 3". Integer values are written straight into the text, not bound. An integer
	 * filter with a null value is skipped entirely, unlike a string filter.
	 */
	public static String getWhereString(boolean isLike, boolean noCase,
			Pair<String, Integer>[] filtersInt, Pair<String, String>... filters) {
		StringBuilder whereString = new StringBuilder();
		// WHERE
		int whereNum = 0;
		if (filters != null) {
			for (Pair<String, String> filter : filters) {

				if (whereNum > 0)
					whereString.append(" AND ");
				whereNum++;
				whereString.append(filter.first);
				if (filter.second != null) {
					if (!isLike)
						whereString.append(" = ?");
					else
						whereString.append(" LIKE ?");
					// COLLATE NOCASE is appended to each string comparison, so every one ignores case.
					if (noCase)
						whereString.append(" COLLATE NOCASE");
				} else {
					whereString.append(" IS NULL");
				}
			}
		}
		if (filtersInt != null) {
			for (Pair<String, Integer> filter : filtersInt) {

				if (filter.second != null) {
					if (whereNum > 0)
						whereString.append(" AND ");
					whereNum++;
					whereString.append(filter.first + " = " + filter.second);
				}
			}
		}
		return whereString.toString();
	}

	public static String[] getWhereArgs(Pair<String, String>... filters) {
		return getWhereArgs(false, filters);
	}

	/**
	 * Adds one argument per non-null string filter, in the same order as the "?" placeholders.
	 * Integer filters need none because their values are written into the text. In LIKE mode the
	 * value is wrapped for a substring match, so "ab" becomes "%ab%". isLike must match the value
	 * passed to getWhereString.
	 */
	public static String[] getWhereArgs(boolean isLike,
			Pair<String, String>... filters) {
		ArrayList<String> whereStringArgs = new ArrayList<String>();
		// WHERE ARGS
		if (filters != null) {
			for (Pair<String, String> filter : filters) {
				if (filter.second != null) {
					if (isLike)
						whereStringArgs.add("%" + filter.second + "%");
					else
						whereStringArgs.add(filter.second);
				}
			}
		}
		String[] whereString = new String[whereStringArgs.size()];
		whereString = whereStringArgs.toArray(whereString);
		return whereString;
	}

	/**
	 * The id comes from getAdapterItemId. The row id that insert returns, -1 on failure, is
	 * discarded.
	 */
	public void insert(TItem item) {
		SQLiteDatabase database = getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(COLUMN_ID, item.getAdapterItemId().toString());
		fillContentValuesWithNameIfNeeded(item, values);

		// Inserting Row
		database.insert(getTableName(), null, values);


	}

	/**
	 * Runs one separate insert per item, with no duplicate check, so existing ids gain a second
	 * row.
	 */
	public void insertAll(ArrayList<? extends TItem> items) {

		for (TItem item : items) {
			insert(item);
		}

	}

	/**
	 * Uses select followed by insert or update, so an item that already exists has its row updated
	 * rather than a second row added. These are separate calls with no shared lock.
	 */
	public void insertOrUpdate(TItem item) {
		TItem itemExisting = select(item.getAdapterItemId().toString());
		if (itemExisting == null) {
			insert(item);
			return;
		}
		update(item);
	}

	/**
	 * Closing and reopening the database makes the query read the file currently on disk. The
	 * result is false when the query throws and also when the table is empty. The finally step
	 * closes only the cursor.
	 */
	public boolean isValid() {
		TList items = getEmptyItems();
		SQLiteDatabase database = getReadableDatabase();
		if (database != null)
			database.close();
		database = getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = database.query(true, getTableName(), null, null, null, null,
					null, null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				TItem item = selectFromCursor(cursor);
				items.add(item);
			}
		} catch (SQLiteException e) {
			return false;
		} finally {

			closeCursor(cursor, database);
		}
		return !items.isEmpty();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String createTableString : getCreateTableStrings()) {
			db.execSQL(createTableString);
		}
	}

	/**
	 * Runs ALTER TABLE ADD COLUMN. SQLite throws if the column already exists.
	 */
	public static void newColumn(SQLiteDatabase db, String column,
			String tableName, String type) {
		db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + column + " "
				+ type + ";");
	}

	/**
	 * The only check is oldVersion < newVersion, so any upgrade runs it. Callers must compare
	 * against the version that introduced the column, or a later upgrade would try to add it
	 * again.
	 */
	public static void onUpgradeNewColumn(SQLiteDatabase db, String column,
			String tableName, int newVersion, int oldVersion, String type) {
		if (oldVersion < newVersion) {
			newColumn(db, column, tableName, type);
		}
	}

	public static void onUpgradeNewIntColumn(SQLiteDatabase db, String column,
			String tableName, int newVersion, int oldVersion) {
		onUpgradeNewColumn(db, column, tableName, newVersion, oldVersion, "INTEGER");
	}

	public static void onUpgradeNewNumberColumn(SQLiteDatabase db, String column,
			String tableName, int newVersion, int oldVersion) {
		onUpgradeNewColumn(db, column, tableName, newVersion, oldVersion, "NUMBER");
	}

	public static void onUpgradeNewTextColumn(SQLiteDatabase db, String column,
                                              String tableName, int newVersion, int oldVersion) {
		onUpgradeNewColumn(db, column, tableName, newVersion, oldVersion, "TEXT");
	}

	/**
	 * Same rule as onUpgradeNewColumn: creating a table that already exists throws, so callers
	 * must gate on the version that introduced it.
	 */
	public static void onUpgradeNewTable(SQLiteDatabase db, String createTableString, int newVersion, int oldVersion) {
		if (oldVersion < newVersion) {
			db.execSQL(createTableString);
		}
	}

	/**
	 * The instance variants target this helper's own table via getTableName.
	 */
	protected void onUpgradeNewColumn(SQLiteDatabase db, String column,
			int newVersion, int oldVersion, String type) {
		onUpgradeNewColumn(db, column, getTableName(), newVersion, oldVersion,
				type);
	}

	protected void onUpgradeNewIntColumn(SQLiteDatabase db, String column,
			int newVersion, int oldVersion) {
		onUpgradeNewColumn(db, column, newVersion, oldVersion, "INTEGER");
	}

	protected void onUpgradeNewNumberColumn(SQLiteDatabase db, String column,
			int newVersion, int oldVersion) {
		onUpgradeNewColumn(db, column, newVersion, oldVersion, "NUMBER");
	}

	protected void onUpgradeNewTextColumn(SQLiteDatabase db, String column,
			int newVersion, int oldVersion) {
		onUpgradeNewColumn(db, column, newVersion, oldVersion, "TEXT");
	}


	public String backup() throws IOException {
		return backup(null);
	}

	/**
	 * Copies the live database file to the backup location and returns that location's absolute
	 * path. hasAccess is called on the parent before the copy.
	 */
	public String backup(String customName) throws IOException {
		IFileWrapper dbFolderToBackup = getBackupFile(customName);
		IFileWrapper parent = dbFolderToBackup.getParent();
		if (parent != null)
			parent.hasAccess(context);
		IFileWrapper dbFile = getDatabaseFile();
		SqliteBackupUtil.copyFile(dbFile, dbFolderToBackup);
		return dbFolderToBackup.getAbsolutePath();
	}

	public boolean canRestore() {
		return canRestore(null);
	}

	/**
	 * Checks only that the backup file exists, not that it holds a valid database.
	 */
	public boolean canRestore(String customName) {
		return getBackupFile(customName).exists();
	}

	/**
	 * Deleting with a null where clause removes every row; the number removed is returned.
	 */
	public int clear() {
		return getWritableDatabase().delete(getTableName(), null, null);
	}

	/**
	 * Append column definitions with the add*Column helpers, each of which starts with a comma.
	 */
	protected abstract void addSpecificColumns(StringBuilder sb);

	protected void addForeignKeys(StringBuilder sb) {

	}

	/**
	 * The id is not put into the values, so the row keeps its id and is matched by it. If no row
	 * has that id, nothing is written.
	 */
	public void update(TItem item) {

		SQLiteDatabase database = getWritableDatabase();

		ContentValues values = new ContentValues();
		fillContentValuesWithNameIfNeeded(item, values);

		// updating row
		database.update(getTableName(), values, COLUMN_ID + " = ?",
				new String[]{item.getAdapterItemId().toString()});


	}

	/**
	 * Writes the same values to every row matching the filters, including the name column when it
	 * is enabled, and returns the number of rows changed.
	 */
	public int updateWithFilter(TItem item,
			Pair<String, String>... filters) {
		String whereString = getWhereString(filters);
		String[] whereArgs = getWhereArgs(filters);

		SQLiteDatabase database = getWritableDatabase();
		ContentValues values = new ContentValues();
		fillContentValuesWithNameIfNeeded(item, values);

		return database.update(getTableName(), values, whereString, whereArgs);


	}

	public void restore() throws IOException {
		restore(null);
	}


	public Integer restore(String customName) throws IOException {
		// isValid, count and closeDatabase are passed as method references, together with the live
		// file and the cache file.
		return SqliteBackupUtil.restoreBackup(context, customName, this::isValid, this::count,this::closeDatabase, getDatabaseFile(), getCacheFile());
	}

	public TItem select(String id) {
		TItem item = null;
		// A null id returns null without touching the database.
		if (id == null)
			return null;
		// This is the only method that locks on sync.
		synchronized (sync) {
			SQLiteDatabase database = getReadableDatabase();
			Cursor cursor = null;
			try {

				cursor = database.query(getTableName(), null, COLUMN_ID + " = ?",
						new String[]{id}, null, null, null, null);
				cursor.moveToFirst();
				// If several rows share the id, each one is read in turn and the item from the
				// last row is returned.
				while (!cursor.isAfterLast()) {

					item = selectFromCursor(cursor);
				}
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}

		return item;
	}

	public TList selectAll() {

		TList items = getEmptyItems();
		Cursor cursor = null;
		try {
			SQLiteDatabase database = getReadableDatabase();
			// distinct=true drops rows that are identical in every column. On an SQLiteException
			// the list gathered so far is returned after notifyException.
			cursor = database.query(true, getTableName(), null, null, null, null,
					null, null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				TItem item = selectFromCursor(cursor);
				items.add(item);
			}
		} catch (SQLiteException e) {
			notifyException(context, e);
		} finally {

			if (cursor != null)
				cursor.close();
		}
		return items;
	}

	public TList selectAllWithOrder(
			HashMap<String, String> orderByColumns) {
		return selectAllWithOrder(orderByColumns, null);
	}

	public TList selectAllWithOrder(
			HashMap<String, String> orderByColumns , Integer limit) {

		String orderByString = getOrderByString(orderByColumns);
		TList items = getEmptyItems();
		Cursor cursor = null;
		String limitString = null;
		// A null limit means no LIMIT clause; a limit of 5 becomes the string "5".
		if (limit != null)
			limitString = Integer.toString(limit);

		try {
			SQLiteDatabase database = getReadableDatabase();
			cursor = database.query(true, getTableName(), null, null, null, null,
					null, orderByString, limitString);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				TItem item = selectFromCursor(cursor);
				items.add(item);
			}
		} catch (SQLiteException e) {
			notifyException(context, e);
		} finally {

			if (cursor != null)
				cursor.close();
		}
		return items;
	}



	public ArrayList<String> selectDistinct(String column) {

		ArrayList<String> items = new ArrayList<>();
		Cursor cursor = null;
		try {
			SQLiteDatabase database = getReadableDatabase();
			cursor = database.query(true, getTableName(), new String[] { column },
					null, null, null, null, null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String item = cursor.getString(cursor.getColumnIndex(column));
				items.add(item);
				// This loop does not go through selectFromCursor, so it moves the cursor forward
				// itself.
				cursor.moveToNext();
			}
		} catch (SQLiteException e) {
			notifyException(context, e);
		} finally {

			if (cursor != null)
				cursor.close();
		}
		return items;
	}

	protected TItem selectFirstWithFilter(
			final Pair<String, String>... filters) {
		// Loads every match and then keeps the first. Which row is first is not set, because no
		// ORDER BY is passed.
		TList itemsWithFilter = selectWithFilter(filters);
		if (itemsWithFilter.size() > 0)
			return itemsWithFilter.get(0);
		return null;
	}

	public TItem selectFromCursor(Cursor cursor) {
		TItem item = getEmptyItem();
		// Columns are looked up by name, so the column order in the table does not matter.
		String id = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
		item.setId(id);
		if (includeNameColumn()) {
			String name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
			item.setName(name);
		}
		fillItem(item, cursor);
		// advances the cursor so callers' loops move on to the next row
		cursor.moveToNext();
		return item;
	}

	/**
	 * Defaults to false. Overriding it to return true changes the CREATE statement, the values
	 * written and the fields read, so it must match the schema of the table already on disk.
	 */
	protected boolean includeNameColumn() {
		return false;
	}

	protected TList selectWithFilter(final Pair<String, String>... filters) {
		return selectWithFilter(false, false, filters);
	}

	protected TList selectWithFilter(boolean isLike, boolean noCase,
			final Pair<String, String>... filters) {
		return selectWithFilter(isLike, noCase, null, filters);
	}

	protected TList selectWithFilter(boolean isLike, boolean noCase,
			HashMap<String, String> orderByColumns,
			final Pair<String, String>... filters) {
		return selectWithFilter(isLike, noCase, orderByColumns, null, filters);
	}

	protected TList selectWithFilter(boolean isLike, boolean noCase,
			HashMap<String, String> orderByColumns,
			Pair<String, Integer>[] filtersInt, final Pair<String, String>... filters) {

		TList items = getEmptyItems();

		// Integer filters bind no arguments, so whereStringArgs lines up only with the "?"
		// placeholders from the string filters.
		String whereString = getWhereString(isLike, noCase, filtersInt, filters);
		String[] whereStringArgs = getWhereArgs(isLike, filters);

		String orderByString = getOrderByString(orderByColumns);

		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getReadableDatabase();
			cursor = db.query(true, getTableName(), null, whereString,
					whereStringArgs, null, null, orderByString, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				TItem item = selectFromCursor(cursor);
				items.add(item);
			}
		} catch (SQLiteException e) {
			notifyException(context, e);
		} finally {

			// Closes the cursor but leaves the database open.
			closeCursor(cursor, db);
		}
		return items;
	}

	/**
	 * Receives the SQLiteExceptions caught in count and the select methods. Those methods then
	 * return 0 or the items gathered so far.
	 */
	protected abstract void notifyException(Context context, Throwable throwable);

	/**
	 * The lock object used only by select(String).
	 */
	private final Object sync = new Object();
}
