/*
 * Persists list items by editing the API record they belong to, not rows of a table of their own.
 * Insert, update, insertOrUpdate and delete all go through persist. Persist loads the record for
 * apiId from ApiDB, lets a subclass hook change it, then writes the whole record back. The
 * row-mapping hooks are left empty, so no item data passes through ContentValues or a Cursor here.
 */
package com.fenvolia.autoweb.api.objectlist

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.fenvolia.autoweb.api.objectlist.api.ApiDB
import com.fenvolia.autoweb.api.objectlist.api.ApiForDb
import com.fenvolia.common.Util
import com.fenvolia.common.control.ItemControl
import com.fenvolia.common.entities.Entity
import com.fenvolia.common8.db.EntityDatabaseHelper

abstract class EditApiPropertyDB<TsForDb : ArrayList<TForDb>, TForDb : Entity<TsForDb, TForDb, TControl>, TControl : ItemControl<*>> protected constructor(context: Context, private val apiId: String) : EntityDatabaseHelper<TsForDb, TForDb>(context, DICTIONARY_TABLE_NAME, VERSION) {
    protected val apiDb: ApiDB by lazy { ApiDB.getHelper() }

    abstract fun deleteSpecific(api: ApiForDb, item: TForDb)

    /**
     * Queried from ApiDB on every access; null when select finds nothing for apiId.
     */
    protected open val api: ApiForDb?
        get() {
            return apiDb.select(apiId)
        }

    abstract fun insertOrUpdateSpecific(api: ApiForDb, item: TForDb)

    protected override fun addSpecificColumns(sb: StringBuilder) {

    }

    override fun delete(item: TForDb) {
        persist(callback = {
            deleteSpecific(it, item)
        })
    }

    private fun persist(callback:(ApiForDb)->Unit) {
        // With no API record, the callback is not run and nothing is saved, so the change is
        // dropped without an error.
        val apiLocal = api ?: return
        callback(apiLocal)
        // The save comes after the callback so the record written back already holds the
        // subclass's change.
        apiDb.insertOrUpdate(apiLocal)

    }

    protected override fun fillContentValues(cv: ContentValues, item: TForDb) {}

    protected override fun fillItem(item: TForDb, cursor: Cursor) {}

    override fun getTableName(): String = DICTIONARY_TABLE_NAME

    /**
     * Insert and update both route to insertOrUpdate, so a subclass that overrides only
     * insertOrUpdate covers every write.
     */
    override fun insert(item: TForDb) {
        insertOrUpdate(item)
    }

    override fun insertOrUpdate(item: TForDb) {
        persist {
            insertOrUpdateSpecific(it, item)
        }
    }

    override fun notifyException(context: Context, ex: Throwable) {
        Util.handleException(context, ex)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

    }

    override fun update(item: TForDb) {
        insertOrUpdate(item)
    }

    companion object {
        const val DICTIONARY_TABLE_NAME = "ResultField"
        internal const val VERSION = 1
        private const val COLUMN_DESCRIPTION = "description"
    }

}
