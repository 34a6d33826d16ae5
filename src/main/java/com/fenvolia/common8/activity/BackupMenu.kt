/*
 * Adds a backup/restore entry to an ObjectListActivity's options menu. Clicking it passes the
 * activity's database backup and restore functions and its refresh callbacks to
 * BackupRestoreDialog, and the entry is hidden when enableBackupOption() returns false.
 */
package com.fenvolia.common8.activity

import android.view.MenuItem
import com.fenvolia.common.MenuItemIds

object BackupMenu {

    @JvmStatic
    fun ObjectListActivity<*, *>.addBackupMenuItems(optionsMenu: OptionsMenu){
        optionsMenu.addEntries(
            MenuEntry(
            MenuItemIds.backupRestore,
            { _: MenuItem ->
                val db = this.db
                BackupRestoreDialog.showBackupRestoreDialog(
                    this,
                    db::backup,
                    db::restore,
                    ::onRestoreDb,
                    ::setListObjects,
                    getItemTypeName(),
                    getItemTypeNamePlural()
                )
            },
            { item: MenuItem ->
                if(!enableBackupOption()){
                    item.isVisible = false
                }
            }
        )
        )
    }
}
