/*
 * Runs a backup-or-restore flow inside a completable built from an action, blocking on a yes/no
 * dialog. Choosing "Backup" calls the backup function and shows the path it returns. Choosing
 * "Restore" lets the user pick a file, restores from it, reports how many items were restored, and
 * then runs the refresh callbacks. Errors are passed to DialogRx.handleError.
 */
package com.fenvolia.common8.activity

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import app.rx.completableFromAction
import com.fenvolia.common.showMessage
import com.fenvolia.common.activity.BrowseForFiles
import com.fenvolia.reactive.ActivityRxRunner
import com.fenvolia.reactive.rx.util.DialogRx

object BackupRestoreDialog{

    fun showBackupRestoreDialog(
        activity: Activity,
        backup: () -> String,
        restore: (String) -> Int?,
        onRestoreDataBase: () -> Unit,
        setAdapter: () -> Unit,
        itemTypeName:String,
        itemTypeNamePlural:String) {
        completableFromAction {
            try {
                val yesNoCustom = DialogRx.showCustomYesNo(
                    activity,
                    "Backup/Restore",
                    "Would you like to backup or restore?",
                    "Backup",
                    "Restore"
                ).blockingGet()
                // True means the first custom button, "Backup", was chosen.
                if (yesNoCustom) {
                    showMessage("Backed up to ${backup()}")
                } else {
                    // The file chooser needs an AppCompatActivity, so for any other activity
                    // ActivityRxRunner supplies one; that lambda has its own try/catch around the
                    // restore.
                    if (activity is AppCompatActivity)
                        restoreFromFile(restore,itemTypeNamePlural,onRestoreDataBase,setAdapter,activity)
                    else ActivityRxRunner.runWithActivity {
                        try {
                            restoreFromFile(restore,itemTypeNamePlural,onRestoreDataBase,setAdapter,it)
                        } catch (e: Throwable) {
                            DialogRx.handleError(e)
                        }
                    }
                }
            } catch (e: Throwable) {
                DialogRx.handleError(e)
            }

        }

    }

    private fun restoreFromFile(restore: (String) -> Int?, itemTypeNamePlural: String, onRestoreDataBase:()->Unit, setAdapter: () -> Unit,activity: AppCompatActivity){
        // Blocks until the chooser returns, so this must run off the main thread, as it does
        // inside the completable.
        val selection = BrowseForFiles.openChooserDefault(activity,31,null,false).blockingGet()
        // A null or empty selection raises "No file selected", which the caller's catch passes to
        // handleError; only the first chosen path is used.
        val firstFileOrDirectoryPath = selection?.firstOrNull() ?: throw RuntimeException("No file selected")
        showMessage("Restored ${restore(firstFileOrDirectoryPath)} ${itemTypeNamePlural} from ${firstFileOrDirectoryPath}")
        // The database callback runs before setAdapter, so the list is rebuilt after the restored
        // data is handled.
        onRestoreDataBase()
        setAdapter()
    }
}
