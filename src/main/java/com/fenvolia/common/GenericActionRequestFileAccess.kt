/*
 * Checks whether a file can be read, or whether its parent can be accessed for writing, and when
 * it cannot, posts a notification carrying a GenericActionRequestFileAccess for that path. When
 * run, that action shows two dialogs in order and then opens a document-tree picker. It then takes
 * persistable read and write permission on each URI the picker returns. Every companion overload
 * converts its input to an IFileWrapper and ends in the same check.
 */
package com.fenvolia.common

import android.content.ClipData
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.fenvolia.common.genericactions.GenericAction
import com.fenvolia.common8.NotificationInfo
import com.fenvolia.common8.SdkVersion.isSdkBelow
import com.fenvolia.file.IFileWrapper
import com.fenvolia.file.IFileWrapper.FileAccessMode
import com.fenvolia.file.IFileWrapper.FileAccessType
import com.fenvolia.file.FileUris.createOpenDocumentTreeIntent
import com.fenvolia.file.FileUris.wrapFileFromContext
import com.fenvolia.file.FileUris.wrapPath
import com.fenvolia.reactive.ActivityBlankRx
import com.fenvolia.reactive.ActivityRxRunner.Companion.runWithActivity
import com.fenvolia.reactive.rx.util.DialogRx
import java.io.File
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.tryDialogCode

class GenericActionRequestFileAccess(
    val path: String,
    val mode: FileAccessMode,
    val type: FileAccessType
) :
    GenericAction() {
    override fun execute(context: Context) {
        // pickFolder gets the activity that runWithActivity supplies, and runs inside
        // tryDialogCode.
        runWithActivity {
            tryDialogCode {
                pickFolder(context, it)
            }
        }
    }

    private fun pickFolder(
        context: Context,
        activityBlankRx: ActivityBlankRx
    ) {
        // The picker intent is built from the absolute form of the stored path, so relative or
        // wrapped paths resolve the same way the check resolved them.
        val intent = createOpenDocumentTreeIntent(context, wrapPath(context, path).absolutePath, mode, type)
        // blockingGet holds this thread until each dialog is dismissed, so the picker opens only
        // after both messages have been seen.
        DialogRx.showMessageDialog(DialogRx.MessageDialogRequest(activityBlankRx, "pickimagefrompathnotshortcuts", getStringResource(StringResources.pick_image_from_path_not_shortcuts))).blockingGet()
        DialogRx
            .showOkDialog(activityBlankRx, "Picking Folder", "Please select the folder where $path resides from the following screen.",)
            .blockingGet()
        // extractUris turns the picker result into strings, and throws a cancel exception when
        // nothing usable came back.
        val uris = intent.startActivityForResultRx {
            extractUris(it)
        }.blockingGet()
        uris!!.forEach {
            it?.toUriOrNull()?.let {
                // Read and write grants are both requested whatever mode was asked for, and each
                // is kept across restarts by the persistable permission.
                appContentResolver.takePersistableUriPermission(it, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }
        }
    }

    // Collects the picked URIs from the intent's data or, when there is none, from its clip data
    private fun extractUris(intent: Intent?): ArrayList<String> {
        // A null result means the picker was closed without a choice.
        if (intent == null) throw DialogRx.newCancelException()
        if (intent.dataString != null) return arrayListOf(intent.dataString)
        // On SDK below 18, a result with no data string is treated as a cancel rather than read
        // for clip data.
        if (isSdkBelow(18)) throw DialogRx.newCancelException()
        val clipData: ClipData = intent.clipData ?: throw DialogRx.newCancelException()
        val uris = ArrayList<String>()
        for (i in 0 until clipData.itemCount) {
            // Items without a URI are skipped, so the returned list can be empty even when clip
            // data exists.
            clipData.getItemAt(i).uri?.toString()?.let { uris.add(it) }
        }
        return uris
    }

    companion object {
        /**
         * Keyed by absolute path, so two checks for the same file share one notification id.
         */
        private fun notificationId(fileWrapper: IFileWrapper) = "GenericActionRequestFileAccess${fileWrapper.absolutePath}"
        fun hasAccess(fileWrapper: IFileWrapper, mode: FileAccessMode, type: FileAccessType) = if (!fileWrapper.isLocal()) {
            // Access to non-local files can't be checked here
            true
        } else {
            when (mode) {
                FileAccessMode.Read -> {
                    // Read access depends only on the file itself.
                    fileWrapper.isReadable()
                }
                FileAccessMode.Write -> {
                    // Write access is judged from the parent directory; a file with no parent
                    // counts as not writable.
                    fileWrapper.getParent()?.canAccess()?:false
                }
            }
        }

        @JvmStatic
        fun checkPermissionNotifiyIfNot(
            context: Context,
            file: IFileWrapper,
            mode: FileAccessMode,
            type: FileAccessType
        ): Boolean = checkPermissionNotifiyIfNot(file, mode, type)

        /**
         * A plain File is wrapped through the context before the shared check.
         */
        @JvmStatic
        fun checkPermissionNotifiyIfNot(
            context: Context,
            file: File,
            mode: FileAccessMode,
            type: FileAccessType
        ): Boolean = checkPermissionNotifiyIfNot(wrapFileFromContext(context, file), mode, type)

        /**
         * A path string is wrapped the same way as in pickFolder, so check and request refer to
         * the same location.
         */
        @JvmStatic
        fun checkPermissionNotifiyIfNot(
            context: Context,
            path: String,
            mode: FileAccessMode,
            type: FileAccessType
        ): Boolean = checkPermissionNotifiyIfNot(wrapPath(context, path), mode, type)

        /**
         * Returns true when access is already there; otherwise posts a notification whose tap runs
         * GenericActionRequestFileAccess and returns false. The notification id is built from
         * the path, so repeated checks for the same value replace one notification instead of
         * stacking.
         */
        @JvmStatic
        fun checkPermissionNotifiyIfNot(fileWrapper: IFileWrapper, mode: FileAccessMode, type: FileAccessType): Boolean {
            if (hasAccess(fileWrapper, mode, type)) return true

            val path = fileWrapper.absolutePath
            val text = "Tap here to give ${Util.getAppName()} permission to access $path. Uninstall and re-install the app if permission granting is not working."
            // The action stores the absolute path plus mode and type, and uses them when the
            // notification's action runs.
            val genericAction = GenericActionRequestFileAccess(fileWrapper.absolutePath, mode, type)
            NotificationInfo(appContext)
                .setTitle("Can't Access File")
                .setText(text)
                .setId(notificationId(fileWrapper))
                .setChannelId("nofileaccess")
                .setChannelName("No File Access")
                .setStatusBarIcon(NotificationIcons.noAccess)
                .setIconResource(NotificationIcons.noAccess)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVibrationPattern("0,200,100,200")
                .setDismissOnTouch(true)
                .setActionActivity(genericAction )
                .notifyAutomaticType()
            return false
        }

        /**
         * Runs the check on the IO dispatcher within the app component's scope and discards the
         * Boolean, so callers cannot learn whether access existed.
         */
        @JvmStatic
        fun checkPermissionNotifiyIfNotInBackground(context: Context, file: IFileWrapper, mode: FileAccessMode, type: FileAccessType) {
            CommonApplication.getAppComponent().launch {
                withContext(Dispatchers.IO) {
                    checkPermissionNotifiyIfNot(context, file, mode, type)
                }
            }
        }

    }
}
