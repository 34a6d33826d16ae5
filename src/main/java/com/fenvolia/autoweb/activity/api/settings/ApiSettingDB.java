/*
 * Stores settings in one SQLite table in apisetting.db, each row holding an API id, parameter key,
 * value and name. EntityDatabaseHelper does the SQL. This class supplies the table name, the extra
 * columns and the mapping between ApiSetting fields and rows, which fillContentValues and fillItem
 * must keep in step.
 */
package com.fenvolia.autoweb.activity.api.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.fenvolia.common.Util;
import com.fenvolia.common8.db.EntityDatabaseHelper;

import java.util.HashMap;

public class ApiSettingDB extends EntityDatabaseHelper<ApiSettings, ApiSetting> {

	private static ApiSettingDB instance;
    public static final String DATABASE_NAME = "apisetting.db";
    private static final int DATABASE_VERSION = 1;
    private static final String DICTIONARY_TABLE_NAME = "ApiSetting";
    private static final String COLUMN_API_ID = "apiid";
    private static final String COLUMN_KEY = "key";
    private static final String COLUMN_VALUE = "value";

    private Context context;

    private ApiSettingDB(Context context) {
        super(context, DATABASE_NAME, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * One shared helper per process; the context from the first call is the one kept, and
     * synchronized stops two threads from creating two instances.
     */
    public static synchronized ApiSettingDB getHelper(Context context) {
        if (instance == null)
            instance = new ApiSettingDB(context);

        return instance;
    }

	@Override
	protected String getTableName() {
		return DICTIONARY_TABLE_NAME;
	}

	@Override
	protected void addSpecificColumns(StringBuilder sb) {
		// Adds three text columns; the name column comes from includeNameColumn returning true.
		addTextColumn(sb, COLUMN_API_ID);
		addTextColumn(sb, COLUMN_KEY);
		addTextColumn(sb, COLUMN_VALUE);
	}

	@Override
	protected boolean includeNameColumn() {
		return true;
	}

	@Override
	protected void notifyException(Context context, Throwable e) {
		Util.handleException(context, e);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

	/**
	 * Returns only the settings whose apiid column equals the given API id, as set when
	 * ActivityApiSettings adds a setting.
	 */
	public ApiSettings selectForApi(String id) {
		return selectWithFilter(new Pair<String, String>(COLUMN_API_ID, id));
	}
	
	@Override
	protected void fillContentValues(ContentValues values,
			ApiSetting entity) {
		values.put(COLUMN_API_ID, entity.getApiId());		
		values.put(COLUMN_KEY, entity.getKey());		
		values.put(COLUMN_VALUE, entity.getValue());
	}

	@Override
	protected void fillItem(ApiSetting item, Cursor cursor) {
		item.setApiId(cursor.getString(cursor.getColumnIndex(COLUMN_API_ID)));
		item.setKey(cursor.getString(cursor.getColumnIndex(COLUMN_KEY)));
		item.setValue(cursor.getString(cursor.getColumnIndex(COLUMN_VALUE)));
	}

	@Override
	protected ApiSetting getEmptyItem() {
		return new ApiSetting();
	}

	@Override
	protected ApiSettings getEmptyItems() {
		return new ApiSettings();
	}

	@Override
	public ApiSettings selectAll() {
		// Sorts by the name column in ascending order; the map holds one key, so its unordered
		// iteration does not matter.
		HashMap<String, String> columnsAndSorts = new HashMap<String, String>();
		columnsAndSorts.put("name", "ASC");
		return selectAllWithOrder(columnsAndSorts);
	}
	
}
