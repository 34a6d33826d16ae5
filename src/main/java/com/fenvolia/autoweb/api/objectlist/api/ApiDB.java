/*
 * SQLite helper for the "Api" table, shared through a single instance. Each stored API is kept as
 * its full JSON plus three boolean flags. fillContentValues and fillItem map in opposite
 * directions, so a column added to one must be added to the other as well. selectAll returns the
 * rows sorted by name.
 */
package com.fenvolia.autoweb.api.objectlist.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvolia.autoweb.util.AutoWeb;
import com.fenvolia.common.Util;
import com.fenvolia.common8.db.EntityDatabaseHelper;

import java.util.Collections;

public class ApiDB extends EntityDatabaseHelper<ApisForDb, ApiForDb> {

	public static final int VERSION_SAHRE_ADDED = 3;
	public static final int VERSION_UPDATED_ADDED = 2;
	/**
	 * The schema version equals the newest column-adding version, so a later column needs a new
	 * constant and this value raised with it.
	 */
	public static final int VERSION = VERSION_SAHRE_ADDED;

	protected ApiDB(Context context) {
		super(context, DICTIONARY_TABLE_NAME, VERSION);
	}

	private static ApiDB instance;

	/**
	 * Synchronized so that concurrent first calls cannot create two helpers.
	 */
	public synchronized static ApiDB getHelper(Context context) {
		if (instance==null) instance = new ApiDB(context);
		return instance;
	}

	public static ApiDB getHelper() {
		// Uses the application instance as the context, so callers need no Activity.
		return ApiDB.getHelper(AutoWeb.getInstance());
	}

	private static final String COLUMN_DESCRIPTION = "description";
	private static final String COLUMN_UPDATED = "updated";
	private static final String COLUMN_SHOULD_SHARE = "shouldshare";
	private static final String COLUMN_ASKED_TO_SHARE = "askedtoshare";
	public static final String DICTIONARY_TABLE_NAME = "Api";

	@Override
	protected void addSpecificColumns(StringBuilder sb) {
		addTextColumn(sb, COLUMN_DESCRIPTION);
		addBoolColumn(sb, COLUMN_UPDATED);
		addBoolColumn(sb, COLUMN_SHOULD_SHARE);
		addBoolColumn(sb, COLUMN_ASKED_TO_SHARE);
	}

	@Override
	protected String getTableName() {
		return DICTIONARY_TABLE_NAME;
	}

	@Override
	protected void notifyException(Context context, Throwable message) {
		Util.handleException(context, message);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each column is passed with the version that introduced it, so an install at version 2
		// should gain only the two sharing columns, while version 1 gets all three.
		onUpgradeNewIntColumn(db, COLUMN_UPDATED, VERSION_UPDATED_ADDED, oldVersion);
		onUpgradeNewIntColumn(db, COLUMN_SHOULD_SHARE, VERSION_SAHRE_ADDED, oldVersion);
		onUpgradeNewIntColumn(db, COLUMN_ASKED_TO_SHARE, VERSION_SAHRE_ADDED, oldVersion);

	}

	@Override
	protected void fillContentValues(ContentValues contentValues, ApiForDb pin) {
		// The whole API is serialized into the description column, and fillItem parses it back
		// through setApi.
		contentValues.put(COLUMN_DESCRIPTION, pin.toJson());
		contentValues.put(COLUMN_UPDATED, pin.isUpdatedSinceLastUpload());
		contentValues.put(COLUMN_SHOULD_SHARE, pin.isShouldShare());
		contentValues.put(COLUMN_ASKED_TO_SHARE, pin.isAskedToShare());
	}

	@Override
	protected void fillItem(ApiForDb item, Cursor cursor) {
		item.setApi(getString(cursor, COLUMN_DESCRIPTION));
		item.setUpdatedSinceLastUpload(getBoolean(cursor, COLUMN_UPDATED));
		item.setShouldShare(getBoolean(cursor, COLUMN_SHOULD_SHARE));
		item.setAskedToShare(getBoolean(cursor, COLUMN_ASKED_TO_SHARE));
	}

	@Override
	protected ApiForDb getEmptyItem() {
		return new ApiForDb();
	}

	@Override
	protected ApisForDb getEmptyItems() {
		return new ApisForDb();
	}

	@Override
	public ApiForDb select(String id) {
		return super.select(id);
	}

	@Override
	public ApisForDb selectAll() {
		ApisForDb apis = super.selectAll();
		// Names are lower-cased before comparing, so "beta" sorts ahead of "Gamma".
		Collections.sort(apis, (o1, o2) -> o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase()));
		return apis;
	}
}
